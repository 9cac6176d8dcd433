/*
 * Sorts the trap table model by the column whose header was clicked. It maps the click's x
 * position to a view column and then to a model index, so columns the user has dragged into a new
 * order still sort by the right data.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class TableHeaderSortListener extends MouseAdapter {
    final TrapTableModel model;

    TableHeaderSortListener(final TrapTableModel trapTableModel) {
        super();
        model = trapTableModel;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        final JTableHeader jtableheader = (JTableHeader) e.getSource();
        final TableColumnModel tablecolumnmodel = jtableheader.getColumnModel();
        final int columnIndex = tablecolumnmodel.getColumnIndexAtX(e.getX());
        // -1 means the click fell outside every column, for example to the right of the last
        // header.
        if (columnIndex == -1) {
            return;
        }
        final int modelIndex = tablecolumnmodel.getColumn(columnIndex).getModelIndex();
        if (modelIndex == -1) {
            return;
        }
        // column 4 is not sortable
        if (modelIndex != 4) {
            model.sort(modelIndex);
        }
    }
}
