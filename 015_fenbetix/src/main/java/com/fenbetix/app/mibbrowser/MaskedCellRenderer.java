/*
 * Renders table cells as asterisks matching the value's length, in the table's selection or normal
 * colours.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MaskedCellRenderer extends JLabel implements TableCellRenderer {
    public MaskedCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // value must be non-null because toString is called on it; for example, "secret" renders
        // as "******" and an empty value renders blank.
        char[] text = new char[value.toString().length()];

        // Show one '*' per character instead of the actual value
        for (int i = 0; i < value.toString().length(); ++i) {
            text[i] = '*';
        }

        this.setText(new String(text));
        // A JLabel paints its background only when opaque, so the colours set below need this.
        this.setOpaque(true);

        if (isSelected) {
            this.setForeground(table.getSelectionForeground());
            this.setBackground(table.getSelectionBackground());
            return this;
        }

        this.setForeground(table.getForeground());
        this.setBackground(table.getBackground());
        return this;
    }
}
