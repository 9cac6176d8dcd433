/*
 * Renders a table cell as a combo box over a fixed item list, with one instance serving every cell
 * by selecting that cell's value before returning itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {
    public ComboBoxCellRenderer(String[] items) {
        super(items);
        this.setSelectedIndex(0);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.setSelectedItem(value);
        return this;
    }
}
