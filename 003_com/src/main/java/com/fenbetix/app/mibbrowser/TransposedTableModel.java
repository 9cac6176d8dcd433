/*
 * Presents another SnmpTableModel with rows and columns swapped: every row, column and cell getter
 * forwards to the wrapped model with its two arguments exchanged. Headers become 1-based numbers.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;

class TransposedTableModel extends FormattedTableModel {
    SnmpTableModel _original = null;
    ModelIndexTableModel _originalModelIndex = null;
   
    public TransposedTableModel(SnmpTableModel original) {
        super();

        _original = original;
        _originalModelIndex = null;
        if (original instanceof ModelIndexTableModel) _originalModelIndex = (ModelIndexTableModel) original;
    }

    @Override
    public String getColumnDataType(int row, int column) {
        return _original.getColumnDataType(column, row);
    }

    @Override
    public String getColumnName(int row, int column) {
        return _original.getColumnName(column, row);
    }

    @Override
    public int getRowCount() {
        return _original.getColumnCount();
    }

    @Override
    public int getColumnCount() {
        return _original.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A ModelIndexTableModel is read through its three-argument getValueAt with true; any
        // other model uses the plain form. Both calls swap row and column.
        Object value = _originalModelIndex;
        if (value != null) {
            return _originalModelIndex.getValueAt(column, row, true);
        }
        value = _original.getValueAt(column, row);
        return value;
    }

    @Override
    public String getColumnName(int column) {
        // Example: column 0 is headed "1" and column 2 is headed "3".
        return "" + (column + 1);
    }

    @Override
    public VarBind[] getRow(int row) {
        return _original.getColumn(row);
    }

    @Override
    public VarBind[] getColumn(int column) {
        return _original.getRow(column);
    }
}
