/*
 * Supplies the CSV export of a SubnetScanPanel's table: the header is the model's column names,
 * and each row is read cell by cell from the same model.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

import javax.swing.table.DefaultTableModel;

class TableCsvFileActionListener extends CsvFileActionListener {
    final SubnetScanPanel panel;

    TableCsvFileActionListener(SubnetScanPanel panel) {
        this.panel = panel;
    }

    @Override
    protected String[] getCommentLine() {
        GridTable table = panel._table;
        // The model is cast to DefaultTableModel, so a table with any other model type makes these
        // methods throw ClassCastException.
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        String[] state = RuntimeState.getState();
        int _columnCounts = model.getColumnCount();
        String[] nexeLine = new String[_columnCounts];

        for (int i = 0; i < _columnCounts; ++i) {
            if (state != null) {
                break;
            }

            // Names come from the model rather than the view, so columns the user has reordered
            // are still written in model order.
            nexeLine[i] = table.getModel().getColumnName(i);
            if (state != null) {
                break;
            }
        }

        return nexeLine;
    }

    @Override
    protected int getRowCount() {
        DefaultTableModel model = (DefaultTableModel) panel._table.getModel();
        return model.getRowCount();
    }

    @Override
    protected String[] getRow(int rowIndex) {
        DefaultTableModel model = (DefaultTableModel) panel._table.getModel();
        String[] state = RuntimeState.getState();
        int _columnCounts = model.getColumnCount();
        // A new array is built for each row, sized to the current column count.
        String[] nexeLine = new String[_columnCounts];

        for (int i = 0; i < _columnCounts; ++i) {
            Object value = model.getValueAt(rowIndex, i);
            if (state == null) {
                // A null cell becomes an empty CSV field; any other value is written as its
                // toString text.
                if (value == null) {
                    value = "";
                }

                nexeLine[i] = value.toString();
            }

            if (state != null) {
                break;
            }
        }

        return nexeLine;
    }
}
