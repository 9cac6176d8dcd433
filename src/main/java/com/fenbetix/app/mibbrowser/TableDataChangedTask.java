/*
 * Runnable that tells the listeners of one ResultTableModel that all its data changed.
 */
package com.fenbetix.app.mibbrowser;

class TableDataChangedTask
        implements Runnable
{
    TableDataChangedTask(ResultTableModel aTable)
    {
        table = aTable;
    }

    public void run()
    {
        table.fireTableDataChanged();
    }

    final ResultTableModel table;
}
