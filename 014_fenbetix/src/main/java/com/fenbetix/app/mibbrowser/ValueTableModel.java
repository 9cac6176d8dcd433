/*
 * A table model that shows a TableData transposed: the source's columns are its rows and the
 * source's rows are its columns, so each method swaps row and column before delegating. When the
 * source is also an ExtendedValueSource, values come from its three-argument getValueAt with true.
 * Column headers are 1-based numbers.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.TableCell;
import com.fenbetix.protocol.snmp.TableData;

class ValueTableModel extends BaseTableModel {
    
    TableData source = null;
    ExtendedValueSource extended = null;
    public ValueTableModel(TableData source) {
        this.source = source;
        if (source instanceof ExtendedValueSource) {
            extended = (ExtendedValueSource)source;
        }
    }
    
    public String getColumnDataType(int row, int col) {
        return source.getColumnDataType(col, row);
    }

    public String getColumnName(int row, int col) {
        return source.getColumnName(col, row);
    }
    
    /**
     * Returns the source's column count, because of the transpose.
     */
    public int getRowCount() {
        return source.getColumnCount();
    }

    public int getColumnCount() {
        return source.getRowCount();
    }

    public Object getValueAt(int row, int col) {
        if (extended != null) {
            return extended.getValueAt(col, row, true);
        }
        return source.getValueAt(col, row);
    }
    
    public String getColumnName(int col) {
        // Example: column 0 is headed "1".
        return ""+(col+1);
    }
    
    public TableCell[] getRow(int row) {
        return source.getColumn(row);
    }
    
    public TableCell[] getColumn(int col) {
        return source.getRow(col);
    }
    
}
