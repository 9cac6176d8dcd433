/*
 * Renders table cells with a tooltip. The cell text is split on the "!@#" marker, so the part
 * before it is displayed and the part after it becomes the tooltip.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean b, final boolean b2, final int n, final int n2) {
        final int z = MainFrame.z;
        TooltipCellRenderer tooltipCellRenderer = this;
        if (z == 0) {
            super.getTableCellRendererComponent(table, value, b, b2, n, n2);
            if (value != null) {
                // "!@#" separates the displayed text from the tooltip text
                String s = value.toString();
                final int index = s.indexOf("!@#");
                if (z == 0) {
                    if (index >= 0) {
                        // For example, "sysName!@#Name of the node" shows "sysName" with the
                        // tooltip "Name of the node". Text without the marker is shown whole and
                        // is also used as its tooltip.
                        this.setValue(s.substring(0, index));
                        s = s.substring(index + "!@#".length());
                    }
                }
                else {
                    s = s.substring(index + "!@#".length());
                }
                this.setToolTipText(s);
            }
            tooltipCellRenderer = this;
        }
        return tooltipCellRenderer;
    }
}
