/*
 * Wraps another header renderer: it delegates the rendering, then, if the result is a JLabel, puts
 * the text to the left of an icon that the owning SortableTableModel supplies for that column,
 * sized to the label's font.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that adds the sorting icon of the column to the wrapped renderer's label.
 *
 */
class HeaderIconRenderer implements TableCellRenderer
{
    final SortableTableModel owner;

    TableCellRenderer tableCellRenderer;

    public HeaderIconRenderer(SortableTableModel owner, TableCellRenderer renderer)
    {
        this.owner = owner;

        tableCellRenderer = renderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component com = tableCellRenderer.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);

        if (com instanceof JLabel)
        {
            JLabel label = (JLabel) com;
            label.setHorizontalTextPosition(JLabel.LEFT);

            // The icon is looked up by model column, because the user can reorder view columns.
            column = table.convertColumnIndexToModel(column);

            // Using the font size makes the icon scale with the header text.
            int iconSize = label.getFont().getSize();
            label.setIcon(owner.getHeaderRendererIcon(column, iconSize));
        }

        return com;
    }
}
