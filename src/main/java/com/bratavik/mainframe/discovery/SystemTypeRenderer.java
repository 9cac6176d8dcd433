package com.bratavik.mainframe.discovery;

import com.bratavik.common.util.StringUtil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.openide.util.NbBundle;

/**
 * <p>
 * <b>FEATURE</b><br>
 * Renders table cell values that contain System Type lists.
 * </p>
 */
public class SystemTypeRenderer extends DefaultTableCellRenderer {

    /**
     * Shows a String array as a comma separated list, and a null value as
     * the "all types" label.
     */
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        boolean bs = TopoDiscoveryMBeanInvoker.loopBreakFlag;
        Component comp = super
                .getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
        // The tooltip repeats the whole list, because a narrow column can cut the text off.
        if (value instanceof String[]) {
            String[] types = (String[]) value;
            String str = StringUtil.asString(types, ",");
            setText(str);
            setToolTipText(getText());
            if (!bs)
                return comp;
        }

        // Any other non-null value keeps the text set by the superclass.
        if (value == null) {
            setText(getLocalizedText("label_allTypes"));
        }
        return comp;
    }

    private static String getLocalizedText(String key) {
        return NbBundle.getMessage(SystemTypeRenderer.class, key);
    }
}
