/*
 * Decorates another table header renderer. The wrapped renderer builds the component first; when
 * the result is a JLabel, this class centres it, puts the text left of the icon and sets an icon
 * that the TrapTableModel supplies for that column.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class HeaderCellRenderer implements TableCellRenderer{

    public HeaderCellRenderer(TrapTableModel tableModel, TableCellRenderer tableCellRenderer)
    {
        this.tableModel = tableModel;
        this.tableCellRenderer = tableCellRenderer;
    }

    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        Component rb = tableCellRenderer.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
        if(rb instanceof JLabel && rb instanceof JLabel)
        {
            JLabel jrb = (JLabel) rb;
            // 0 and 2 are SwingConstants.CENTER and SwingConstants.LEFT.
            jrb.setHorizontalAlignment(0);
            jrb.setHorizontalTextPosition(2);
            // The view column j is mapped to its model index, so the right icon stays with a
            // column after the user reorders columns; the label's font size is passed as the
            // second argument.
            int d = jtable.convertColumnIndexToModel(j);
            jrb.setIcon(tableModel.getHeaderRendererIcon(d, jrb.getFont().getSize()));
        }
        return rb;
    }

final TrapTableModel tableModel;
   private TableCellRenderer tableCellRenderer;
}
