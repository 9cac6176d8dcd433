/*
 * Renders a table cell as a combo box whose selected item is the cell value. The same component is
 * reconfigured and returned for every cell. When mode is 0, a selected cell takes the table's
 * selection colours.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComboCellRenderer extends JComboBox implements TableCellRenderer {
    public ComboCellRenderer(String[] items) {
        super(items);
        // The items array must not be empty, because selecting index 0 of an empty combo throws
        // IllegalArgumentException.
        setSelectedIndex(0);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean isFocused, int row,
                                                   int col) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            if (MainFrame.mode != 0) {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        //Set Value
        setSelectedItem(value);

        return this;
    }
}
