package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

/**
 * Table model in which one whole column and one whole row can be read-only. The value -1 means
 * none, since no row or column has that index.
 */
final class DisabledCellTableModel extends GridTable {


    // Attributes
    private int disabledRow = -1;
    private int disabledColumn = -1;
    final NodeInfoPanel owner;

    /**
     * Initailzing the Object Table model with columnNames and data
     *
     * @param rowData
     *
     * @param columnNames
     *
     */
    public DisabledCellTableModel(NodeInfoPanel owner, Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);

        this.owner = owner;
    }



    /**
     * This method set the column number that should be disablded
     *
     * @param column
     * Column number but start from 0..n
     */
    public void setColumnDisable(int column) {

        disabledColumn = column;

    } // setColumnDisable


    /**
     * This method set the row number that should be disabled
     *
     * @param row
     * Row number but start from 0..n
     */
    public void setRowDisable(int row) {

        this.disabledRow = row;

    } // setRowDisable


    /**
     * This methos overrides the isCellEditable method
     * to specific which cell can be editable and
     * vice vesra
     *
     * @param row
     * @param column
     */
    public boolean isCellEditable(int row, int column) {
        boolean result = true;

        // A cell is locked if it is in the disabled column or the disabled row. Each setter
        // replaces the last value, so at most one of each is disabled.
        if(column == disabledColumn)
            result = false;
        else if(row == disabledRow)
            result = false;

        return result;

    } //isCellEditable
}
