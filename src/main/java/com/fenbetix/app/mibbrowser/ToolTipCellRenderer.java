package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell value of the form "text!@#tip" shows "text" in the cell and "tip" as the tool tip.
 */
class ToolTipCellRenderer extends DefaultTableCellRenderer {
    /**
     * Returns the component used for drawing the cell.
     *
     * @param row    the row index of the cell being drawn
     * @param table  the JTable
     * @param value  the value of the cell to be rendered
     * @param column the column index of the cell being drawn
     * @return the component used for drawing the cell
     */
    public Component getTableCellRendererComponent(JTable table, java.lang.Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {

        ToolTipCellRenderer renderer = this;
        if (MainFrame.mode == 0) {
            // The super call sets colors and the cell text first. setValue below then overrides
            // the text.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value != null) {
                String str = value.toString();
                // the text after the "!@#" marker is shown as the tool tip
                int index = str.indexOf("!@#");
                if (MainFrame.mode == 0) {
                    // For example, "up!@#link is up" shows "up" with the tool tip "link is up".
                    // When the marker is missing or at position 0, the whole string is used for
                    // both.
                    if (index > 0) {
                        setValue(str.substring(0, index));
                        str = str.substring(index + "!@#".length());
                    }
                } else {
                    str = str.substring(index + "!@#".length());
                }
                setToolTipText(str);
            }
        }
        return renderer;
    }
}
