/*
 * Presents another SNMP table model with its rows and columns swapped. Each call is forwarded to
 * the wrapped model with the two indices exchanged, so this model's row count is the wrapped
 * model's column count and its column count is the wrapped model's row count. When the wrapped
 * model is an IndexedTableModel, cell values come from that model's three-argument getValueAt
 * instead.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;

class TransposedTableModel  extends ValueFormattingTableModel
{

    com.fenbetix.snmp.SnmpTableModel _original = null;
    IndexedTableModel _originalModelIndex = null;

	public TransposedTableModel(com.fenbetix.snmp.SnmpTableModel original)
	{
		super();
		this._original = original;
		if (original instanceof IndexedTableModel) {
		    this._originalModelIndex = (IndexedTableModel)original;
		}
		
	}

    public String getColumnDataType(int iRow, int iCol)
    {
        return _original.getColumnDataType(iCol, iRow);
    }

    public String getColumnName(int row, int col)
    {
        return _original.getColumnName(col, row);
    }

    public int getRowCount()
    {
        return _original.getColumnCount();
    }

    public int getColumnCount()
    {
        return _original.getRowCount();
    }

    public Object getValueAt(int row, int col)
    {
        if(_originalModelIndex != null) {
            return _originalModelIndex.getValueAt(col, row, true);
        }
        return _original.getValueAt(col, row);
    }

    public String getColumnName(int col)
    {
        // Header labels are 1-based positions, so column 0 is shown as "1".
        return "" + (col+1);
    }

    public VarBind[] getRow(int rowInx)
    {
        return _original.getColumn(rowInx);
    }

    public VarBind[] getColumn(int colInx)
    {
        return _original.getRow(colInx);
    }
}
