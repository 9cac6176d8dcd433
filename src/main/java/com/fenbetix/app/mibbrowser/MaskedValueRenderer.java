/*
 * Table cell renderer that draws a cell as one asterisk per character of its value, hiding the
 * content but not its length. Its colours follow the table's selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MaskedValueRenderer extends JLabel
        implements TableCellRenderer {
    public Component getTableCellRendererComponent
            (JTable table, final Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
        String[] sNAME = RuntimeState.getState();
        // Calls toString on the value, so a null cell value throws a NullPointerException.
        int length = value.toString().length();
        char[] chars = new char[length];

        // a non-null runtime state leaves a non-empty value's text unset
        if (sNAME != null) {
            if (length == 0) {
                this.setText(new String(chars));
                this.setOpaque(true);
            }
            setBackground(table.getBackground());
            return this;
        }

        // For example, "secret" has 6 characters and renders as "******".
        for (int i = 0; i < value.toString().length(); i++) {
            chars[i] = '*';
        }

        this.setText(new String(chars));
        this.setOpaque(true);
        // One label is reused for every cell, so both colours are set again on each call:
        // selection colours when selected, otherwise the table's normal foreground and background.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            return this;
        } else {
            setForeground(table.getForeground());
        }
        setBackground(table.getBackground());

        return this;
    }
}
