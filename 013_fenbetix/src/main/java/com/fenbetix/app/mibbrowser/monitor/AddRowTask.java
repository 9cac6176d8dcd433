/*
 * Wraps one watch item so a pool thread can run WatchTableOps.addRow on it, querying its agent
 * into the model.
 */
package com.fenbetix.app.mibbrowser.monitor;

class AddRowTask implements Runnable
{
    final WatchItem item;
    final WatchItemTableModel model;

    AddRowTask(WatchItemTableModel model, WatchItem item)
    {
        this.model = model;
        this.item = item;
    }

    public void run()
    {
        WatchTableOps.addRow(model, item);
    }
}
