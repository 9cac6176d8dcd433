/*
 * Sorts the trap table when a header is clicked. The click's x position picks the view column,
 * which is mapped to its model index before sort is called, so reordered columns still sort the
 * right data. Clicks outside any column are ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class MibHeaderSortListener extends MouseAdapter {
	
    private final TrapTableModel sorter;

    private MibHeaderSortListener (TrapTableModel sorter) {
        this.sorter = sorter;
    }

    public void mouseClicked (MouseEvent e) {
        JTableHeader h = (JTableHeader)e.getSource();
        TableColumnModel columnModel = h.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        if (viewColumn < 0) {
            return;
        }
        int column = columnModel.getColumn(viewColumn).getModelIndex();
        if (column != -1) {
            this.sorter.sort(column);
        }
    }

}
