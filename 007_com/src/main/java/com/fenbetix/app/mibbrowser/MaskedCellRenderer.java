/*
 * Renders a table cell as a run of asterisks as long as the value's string form, so 'secret' shows
 * as '******'. The content stays hidden but its length shows, and the colours follow the table's
 * selection state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class MaskedCellRenderer extends JLabel implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        char maskChar[] = new char[value.toString().length()];
        for (int i = 0; i < value.toString().length(); i++) {
            maskChar[i] = '*';
        }
        setText(new String(maskChar));
        // A JLabel is not opaque by default, and without this the selection background set below
        // would not be painted.
        setOpaque(true);
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
