/*
 * Runnable that tells listeners of the model given at construction that all its table data
 * changed.
 */
package com.fenbetix.app.mibbrowser;

class TableRefreshTask implements Runnable
{
    final com.valnedor.BaseTableModel model;
    TableRefreshTask(com.valnedor.BaseTableModel model)
    {
        this.model = model;
    }
    
    @Override
    public void run()
    {
        model.fireTableDataChanged();
    }
}
