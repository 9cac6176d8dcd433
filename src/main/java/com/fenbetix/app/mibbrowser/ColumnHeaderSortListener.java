/*
 * Sorts a TrapTableModel when a table header is clicked. It maps the click's x position to a
 * header column, then to that column's model index.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class ColumnHeaderSortListener extends MouseAdapter {

    final TrapTableModel owner;

    ColumnHeaderSortListener(TrapTableModel owner) {
        super();
        this.owner = owner;
    }

    public void mouseClicked(final MouseEvent evt) {
        JTableHeader aHeader = (JTableHeader)evt.getSource();
        TableColumnModel aTableColumnModel =  aHeader.getColumnModel();
        // getColumnIndexAtX returns -1 when the click lies past the last column, and such clicks
        // are ignored.
        int aColumnIndex = aTableColumnModel.getColumnIndexAtX(evt.getX());
        // The view index is converted to a model index because columns may have been dragged into
        // a new order. For example, model column 2 shown first makes a click on the first header
        // call sort(2).
        int aModelIndex = aColumnIndex == -1 ? -1 : aTableColumnModel.getColumn(aColumnIndex).getModelIndex();
        if (aModelIndex != -1) {
            owner.sort(aModelIndex);
        }
    }
}
