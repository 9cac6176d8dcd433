package com.valnedor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * Cell selection of a SelectableTable: one row selection per model column, so cells of different
 * columns are selected independently.
 */
class TableSelectionModel {

    private final List<ListSelectionModel> columns = new ArrayList<>();

    /** The row selection of a model column; columns are added as they are asked for. */
    public ListSelectionModel getListSelectionModelAt(int column) {
        while (columns.size() <= column) {
            columns.add(new DefaultListSelectionModel());
        }
        return columns.get(column);
    }

    public boolean isSelected(int row, int column) {
        return getListSelectionModelAt(column).isSelectedIndex(row);
    }

    public void addSelection(int row, int column) {
        getListSelectionModelAt(column).addSelectionInterval(row, row);
    }

    public void removeSelection(int row, int column) {
        getListSelectionModelAt(column).removeSelectionInterval(row, row);
    }

    /** Selects the one cell in its column. */
    public void setSelection(int row, int column) {
        getListSelectionModelAt(column).setSelectionInterval(row, row);
    }

    /** Selects the rows from anchor to lead in one column. */
    public void setSelectionInterval(int anchor, int lead, int column) {
        getListSelectionModelAt(column).setSelectionInterval(anchor, lead);
    }

    public void clearSelection() {
        for (ListSelectionModel model : columns) {
            model.clearSelection();
        }
    }
}
