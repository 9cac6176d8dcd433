/*
 * Table model that blocks editing of one chosen column and one chosen row, leaving the other cells
 * editable.
 */
package com.fenbetix.app.mibbrowser;

final class RowColumnLockedTableModel extends com.belvario.ke {
    /**
     * -1 matches no index, so nothing is locked until a setter runs; each setter replaces the
     * previous lock.
     */
    private int lockedColumn = -1;
    private int lockedRow = -1;
    final MibDetailsPanel owner;
    
    public RowColumnLockedTableModel(MibDetailsPanel aOwner, Object[][] data, Object[] columnNames) {
    	super(data, columnNames);
    	owner=aOwner;
    }

    public void setLockedColumn(int colIndex) {
        lockedColumn = colIndex;
    }
    
    public void setLockedRow(int rowIndex) {
        lockedRow = rowIndex;
    }
    
    /**
     * With column 0 locked, cell (3,0) is read-only while cell (3,1) stays editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == lockedColumn) {
            return false;
        }
        if (rowIndex == lockedRow) {
        	return false;
        }
        
        return true;
    }
}
