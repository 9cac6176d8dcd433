package com.bratavik.mainframe.trapreceiver;

import com.bratavik.common.trapreceiver.TrapObject;

import com.fenbetix.util.SortableTable;

/**
 * The alarm table's sorter: the browser's sorting table model (com.fenbetix.util.SortableTable)
 * over a TrapModel, which also gives the trap of a view row and removes view rows.
 */
public class TableSorter extends SortableTable {

    private static final long serialVersionUID = 1L;

    public TableSorter() {
    }

    public TableSorter(TrapModel tableModel) {
        super(tableModel);
    }

    /**
     * Returns  a TrapObject specified by {@code rowIndex}.
     *
     * @param rowIndex the view row index of the trap.
     * @return a TrapObject
     */
    public TrapObject getTrap(int rowIndex) {
        rowIndex = modelIndex(rowIndex);
        return ((TrapModel) getTableModel()).getTrapObject(rowIndex);
    }

    /**
     * Removes rows at specified positions.
     *
     * @param viewRows the view row indices.
     */
    public void removeRows(int[] viewRows) {
        // All view indices are converted before anything is removed, because removal changes the
        // mapping.
        int[] modelRows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++) {
            int j = viewRows[i];
            modelRows[i] = modelIndex(j);
        }

        ((TrapModel) getTableModel()).removeTrapObjects(modelRows);
    }
}
