/*
 * Table cell renderer that hides a value by showing one asterisk per character of its string form,
 * using the table's normal or selection colours.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PasswordCellRenderer extends JLabel
        implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The value must not be null, because toString() is called on it; an empty string shows an
        // empty cell. setOpaque(true) makes the background colour actually paint.
        StringBuffer fakePassword = new StringBuffer();
        for (int j = 0; j < value.toString().length(); j++) {
            fakePassword.append('*');
        }
        setText(fakePassword.toString());
        setOpaque(true);

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            return this;
        }
        setForeground(table.getForeground());
        setBackground(table.getBackground());
        return this;
    }
}
