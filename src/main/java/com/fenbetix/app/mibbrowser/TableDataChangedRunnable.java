/*
 * Holds one InstanceTableModel and, when run, calls fireTableDataChanged on it.
 */
package com.fenbetix.app.mibbrowser;

class TableDataChangedRunnable
    implements Runnable
{
    final InstanceTableModel model;

    TableDataChangedRunnable(InstanceTableModel instancetablemodel)
    {
        model = instancetablemodel;
        
    }

    public void run()
    {
        model.fireTableDataChanged();
    }


}
