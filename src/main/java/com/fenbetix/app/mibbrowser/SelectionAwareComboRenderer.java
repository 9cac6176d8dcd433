/*
 * Table cell renderer that draws every cell with this one combo box. For each cell it selects the
 * cell's value and applies either the table's selection colors or its normal colors.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class SelectionAwareComboRenderer extends JComboBox implements TableCellRenderer{
    public SelectionAwareComboRenderer(String[] items) {
        super(items);
        // Starts on the first item, so the array must be non-empty or setSelectedIndex(0) throws
        // IllegalArgumentException.
        setSelectedIndex(0);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The same component is returned for every cell, so both branches set both colors on each
        // call and no cell inherits another cell's colors.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());

            if (MainFrame.controlFlag != 0) {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        // For a non-editable JComboBox, a value that is not among the items leaves the previous
        // selection in place.
        setSelectedItem(value);

        return this;
    }
}
