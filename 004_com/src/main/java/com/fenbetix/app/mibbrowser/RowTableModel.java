package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Each TableRow's columns list supplies the cells. Column names are kept separately and must be
 * filled in by the caller.
 */
class RowTableModel extends AbstractTableModel {
    List<TableRow> rows = new ArrayList<TableRow>();
	List<String> columnNames=new ArrayList<String>();
	
	public String getColumnName(int column){
		return this.columnNames.get(column);
	}

    public RowTableModel() {
    }

    public RowTableModel(List<TableRow> rows) {
        // The given list is used directly and is not copied.
        this.rows = rows;
    }

    public int getColumnCount() {
        // The count is taken from the first row, or from the column names when there are no rows.
        // All rows are assumed to have the same width.
        if (rows.isEmpty()) {
            return columnNames.size();
        }
        return rows.get(0).columns.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex).columns.get(columnIndex);
    }

    /**
     * Clears the list in place. No table event is fired here.
     */
    public void removeAll() {
        rows.clear();
    }
}
