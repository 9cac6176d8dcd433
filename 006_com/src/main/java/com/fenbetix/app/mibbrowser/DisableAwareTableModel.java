/*
 * Grid table that blocks editing for one chosen column and one chosen row. Both start at -1, which
 * matches no cell, so every cell is editable until a setter is called.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

final class DisableAwareTableModel extends GridTable {
    private int disabledColumn;
    private int disabledRow;

    private final MibDetailPanel mibTree;

    public DisableAwareTableModel(MibDetailPanel mibTree, Object rowData[][], Object columnNames[]) {
        super(rowData, columnNames);
        this.mibTree = mibTree;
        this.disabledColumn = -1;
        this.disabledRow = -1;
    }

    /**
     * Replaces any earlier disabled column; only one column can be locked at a time.
     */
    public void setColumnDisable(int colIndex)
    {
        disabledColumn = colIndex;
    }

    public void setRowDisable(int rowIndex)
    {
        disabledRow = rowIndex;
    }

    /**
     * A cell is locked when either its row or its column matches. For example, with row 2
     * disabled, cell (2, 0) is not editable but cell (3, 0) is.
     */
    public boolean isCellEditable(int row, int column)
    {   
        if( ( column == disabledColumn ) || ( row == disabledRow ) )
            return false;        
        
        return true;
    }
}
