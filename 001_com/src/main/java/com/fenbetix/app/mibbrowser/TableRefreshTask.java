/*
 * Runnable that fires fireTableDataChanged on its model; posted with invokeLater so that table
 * refreshes run on the Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

class TableRefreshTask implements Runnable {
    final ColumnNamedTableModel model;

    TableRefreshTask(ColumnNamedTableModel model) {
        this.model = model;
    }

    public void run() {
        model.fireTableDataChanged();
    }
}
