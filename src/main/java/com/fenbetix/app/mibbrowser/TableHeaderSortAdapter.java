/*
 * Sorts a TrapTableModel when a table header is clicked: the x position of the click picks a
 * column, and that column's model index goes to sort.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class TableHeaderSortAdapter extends MouseAdapter {
    final TrapTableModel model;

    TableHeaderSortAdapter(TrapTableModel traptablemodel) {
        this.model = traptablemodel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        String[] state = RuntimeState.getState();
        JTableHeader jtableheader = (JTableHeader) mouseevent.getSource();
        TableColumnModel tablecolumnmodel = jtableheader.getColumnModel();
        // getColumnIndexAtX gives the view column, or -1 when no column lies under x;
        // getModelIndex then maps it so that reordered columns still sort the right data.
        int i = tablecolumnmodel.getColumnIndexAtX(mouseevent.getX());
        if (i < 0) {
            return;
        }
        TableColumn tablecolumn = tablecolumnmodel.getColumn(i);
        int j = tablecolumn.getModelIndex();
        int k = j;
        int l = -1;
        if (state == null) {
            if (k == l)
                return;
            k = j;
            // With a null state, model index 4 is left unsorted; with a non-null state, l stays
            // -1, which no valid index equals, so every column sorts.
            l = 4;
        }
        if (k != l)
            this.model.sort(j);
    }
}
