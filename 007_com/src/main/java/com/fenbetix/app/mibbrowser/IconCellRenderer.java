/*
 * Wraps another table cell renderer; when that renderer returns a JLabel, places the label's text
 * left of an icon that the trap table model supplies for the column and the label's font size.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class IconCellRenderer implements TableCellRenderer
{
    private TableCellRenderer delegate;

    final TrapTableModel owner;

    public IconCellRenderer(TrapTableModel owner, TableCellRenderer delegate)
    {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col)
    {
        Component c = delegate.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, col);

        if (c instanceof JLabel && c instanceof JLabel)
        {
            JLabel label = (JLabel)c;

            label.setHorizontalTextPosition(SwingConstants.LEFT);

            // View and model column orders differ once columns are moved, so the view index is
            // mapped first; view column 0 showing model column 2 gets column 2's icon.
            col = table.convertColumnIndexToModel(col);
            Icon icon = owner.getSortIcon(col, label.getFont().getSize());
            label.setIcon(icon);
        }
        return c;
    }
}
