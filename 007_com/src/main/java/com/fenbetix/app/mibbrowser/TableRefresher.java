/*
 * Runnable that tells the given result table model's listeners that all of its data changed.
 */
package com.fenbetix.app.mibbrowser;

class TableRefresher implements Runnable
{
    final ResultTableModel table;

    TableRefresher(ResultTableModel table)
    {
        this.table = table;
    }

    public void run()
    {
        table.fireTableDataChanged();
    }
}
