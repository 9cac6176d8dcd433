/*
 * Exports the rows of a BrowserTablePanel's grid table as strings, reading column count, values
 * and row count from the table's model.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

import com.valnedor.GridTable;

/**
 * Provide rows from a BrowserTablePanel to be exported
 */
class TableRowExporter extends TableRowProvider {

	private com.fenbetix.app.mibbrowser.BrowserTablePanel panel;

	TableRowExporter(BrowserTablePanel panel) {
		this.panel = panel;
	}

	@Override
	protected String[] getCommentLine() {
	    GridTable  tbl = this.panel._table;
		String[]       ret;
        // The model must be a DefaultTableModel, or the cast throws ClassCastException.
        DefaultTableModel model = (DefaultTableModel) tbl.getModel();
        int colCount = model.getColumnCount();

        ret = new String[colCount];
        for (int i = 0; i < colCount; i++) {
            // Header text is taken from the table while the column count comes from its model.
            ret[i] = tbl.getColumnName(i);
        }

		return ret;
	}

	@Override
	protected int getRowCount() {
        DefaultTableModel model = (DefaultTableModel) this.panel._table.getModel();
		return model.getRowCount();
	}

	@Override
	protected String[] getRow(int row) {
	    GridTable  tbl = this.panel._table;
		String[]       ret;

        DefaultTableModel model = (DefaultTableModel) tbl.getModel();
        int colCount = model.getColumnCount();
        ret = new String[colCount];
        for (int col = 0; col < colCount; col++) {
            Object valObj = model.getValueAt(row, col);
            // Null cells are exported as empty strings, so every entry in the row is non-null.
            if (valObj == null) {
                valObj = "";
            }

            ret[col] = valObj.toString();
        }

		return ret;
	}

}
