package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Title bar listener of a ColumnTable column header: a click sorts the rows of the table by that
 * column. Each click flips the order (ascending first), shows the arrow on the clicked header and
 * clears it on the others; the cells of every column are put in the new row order. With row
 * striping on, rows are striped again by their new position; with a sort colour set, the sorted
 * column is coloured and the previously coloured one gets its colour back.
 */
class HeaderMouseListener extends MouseAdapter {

    final ColumnTable table;
    final SortableColumnHeader header;

    HeaderMouseListener(ColumnTable table, SortableColumnHeader header) {
        this.table = table;
        this.header = header;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!table._sortEnabled || header.isSizingColumn() || !header.isSortEnabled())
            return;
        Vector headers = table._initialColumnPanels;
        final Component[] keys = header.getCells();
        int rows = keys.length;
        // Row order by the clicked column's cells; the sort is stable, so equal cells keep their order.
        Integer[] order = new Integer[rows];
        for (int i = 0; i < rows; i++)
            order[i] = Integer.valueOf(i);
        Arrays.sort(order, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Comparable) keys[((Integer) a).intValue()]).compareTo(keys[((Integer) b).intValue()]);
            }
        });
        header.flipSortOrder();
        boolean ascending = !header.isDescending();
        header.setSortIcon(ascending);

        for (int c = 0; c < headers.size(); c++) {
            SortableColumnHeader column = (SortableColumnHeader) headers.get(c);
            if (column != header)
                column.removeSortIcon();
            JPanel body = column.getBody();
            Component[] cells = body.getComponents();
            body.removeAll();
            for (int r = 0; r < rows && r < cells.length; r++) {
                int source = order[ascending ? r : rows - 1 - r].intValue();
                if (source < cells.length)
                    body.add(cells[source]);
            }
        }

        if (table._alternate == ColumnTable.MULTIPLE_SELECTION) {
            for (int c = 0; c < headers.size(); c++) {
                Component[] cells = ((SortableColumnHeader) headers.get(c)).getCells();
                for (int r = 0; r < cells.length; r++)
                    setCellColor((ListItemPanel) cells[r],
                            r % 2 == 0 ? table._alternateRowColor1 : table._alternateRowColor2);
            }
        }

        if (table._sortColumnColor != null) {
            table.deselectAllRows(-1);
            Component[] cells = header.getCells();
            for (int r = 0; r < cells.length; r++) {
                table._sortColumnColorOld = cells[r].getBackground();
                setCellColor((ListItemPanel) cells[r], table._sortColumnColor);
            }
            header.setColored(true);
            // At most one other column is coloured: the one sorted before.
            for (int c = 0; c < headers.size(); c++) {
                SortableColumnHeader column = (SortableColumnHeader) headers.get(c);
                if (column == header || !column.isColored())
                    continue;
                column.setColored(false);
                Component[] old = column.getCells();
                for (int r = 0; r < old.length; r++) {
                    Color color = table._sortColumnColorOld;
                    if (table._alternate == ColumnTable.MULTIPLE_SELECTION)
                        color = r % 2 == 0 ? table._alternateRowColor1 : table._alternateRowColor2;
                    setCellColor((ListItemPanel) old[r], color);
                }
                break;
            }
        }
        table.revalidate();
        table.repaint();
    }

    /**
     * Colours one cell and its content; a selected cell is unselected for the change and selected
     * again, so that it keeps its selection colours and restores the new colour later.
     */
    private static void setCellColor(ListItemPanel cell, Color color) {
        if (color == null)
            return;
        boolean selected = cell.isSelected();
        if (selected)
            cell.setSelected(false);
        cell.setBackground(color);
        if (cell.getComponentCount() > 0)
            cell.getComponent(0).setBackground(color);
        if (selected)
            cell.setSelected(true);
    }
}
