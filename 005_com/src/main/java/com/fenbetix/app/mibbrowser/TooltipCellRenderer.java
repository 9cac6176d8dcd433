/*
 * Renders table cells as text with a tooltip. A value in the form "text!@#tip" shows "text" in the
 * cell and "tip" as its tooltip. A value without the separator, with flag 0, is shown whole and
 * also used whole as the tooltip. The renderer returns itself for every cell.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        int m = MainFrame.controlFlag;
        if (m == 0) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);

            if (value != null) {
                // Text after the "!@#" separator is shown as the tooltip
                String tipText = value.toString();
                int pos = tipText.indexOf("!@#");
                if (m == 0) {
                    if (pos >= 0) {
                        setValue(tipText.substring(0, pos));
                        // Example: "42!@#Uptime counter" shows "42" with tooltip "Uptime counter".
                        tipText = tipText.substring(pos + "!@#".length());
                    }
                } else {
                    tipText = tipText.substring(pos + "!@#".length());
                }
                setToolTipText(tipText);
            }
        }

        return this;
    }
}
