/*
 * Wraps another table cell renderer so that each label it produces also shows the sort icon
 * TrapTableModel picks for that column, sized to the label's font.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class IconCellRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    private final TrapTableModel model;


    public IconCellRenderer(TrapTableModel model, TableCellRenderer delegate) {
        this.model = model;
        this.delegate = delegate;
    }

    /** Add the column's sort icon to the rendered label and dispatch other works to delegate renderer */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component renderer = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Components that are not labels are returned untouched.
        if(renderer instanceof JLabel) {
           JLabel label = (JLabel)renderer;
            label.setHorizontalTextPosition(JLabel.LEFT);
            // The icon is looked up by model column, so the view index is converted first; without
            // this, a moved column would show another column's sort icon.
            column = table.convertColumnIndexToModel(column);
            label.setIcon(TrapTableModel.getSortIconOf(this.model, column, label.getFont().getSize()));
        }
        return renderer;
    }
}
