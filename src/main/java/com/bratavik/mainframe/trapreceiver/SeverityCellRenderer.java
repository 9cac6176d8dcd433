/*
 * Renders alarm table cells with a background from ITrapConstants.SEVERITY_COLORS. The row's
 * severity, an Integer in column 2, picks the colour unless the row's Boolean in column 1 is true,
 * which forces entry 0. Column 2 itself shows the SEVERITY_STRINGS text.
 */
package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.ITrapConstants;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** 该类主要的作用是绘制告警表中severity列的颜色及其值 */
public class SeverityCellRenderer extends DefaultTableCellRenderer {

    SeverityCellRenderer()
    {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,// 绘制severity列的颜色
            boolean isSelected, boolean hasFocus, int row, int column) {
        int severity = ((Integer) table.getValueAt(row, 2)).intValue();
        boolean acknowledged = false;
        acknowledged = ((Boolean) table.getValueAt(row, 1)).booleanValue();// 告警是否已经确认
        // Set before the super call, because DefaultTableCellRenderer keeps it as the unselected
        // background; resetting it for every cell stops a reused renderer carrying colours across
        // rows.
        if (!acknowledged)// 如果没有被确认,则根据severity的值设置颜色
        {
            setBackground(ITrapConstants.SEVERITY_COLORS[severity]);
        } else// 如果已经被确认,则使用SEVERITY_COLORS[0]
        {
            setBackground(ITrapConstants.SEVERITY_COLORS[0]);
        }
        if (column == 2) {
            return super.getTableCellRendererComponent(table,
                    ITrapConstants.SEVERITY_STRINGS[severity], isSelected,
                    hasFocus, row, column);
        } else {
            return super.getTableCellRendererComponent(table, obj, isSelected,
                    hasFocus, row, column);
        }
    }
}
