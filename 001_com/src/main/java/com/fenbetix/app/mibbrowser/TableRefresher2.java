package com.fenbetix.app.mibbrowser;

/**
 * Runnable that tells the model's listeners that every row may have changed.
 */
class TableRefresher2
        implements Runnable
{
    TableRefresher2(ResultTableModel model)
    {
        this.model = model;
    }

    public void run()
    {
        model.fireTableDataChanged();
    }

    final ResultTableModel model;
}
