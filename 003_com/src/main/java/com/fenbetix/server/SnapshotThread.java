/*
 * Reads the current watch items, builds a table model from them and sends it through
 * ResultDispatcher; when constructed with saveAndThreshold true it also runs the threshold check
 * and saves the result, and it finally stores the model as the dispatcher's previous model.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.MonitorLocks;
import com.fenbetix.app.mibbrowser.monitor.TableModelFactory;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;

import java.util.ArrayList;

/**
 * <p>Takes a snapshot of the watch items and dispatches it.</p>
 */
class SnapshotThread extends Thread
{
    final boolean saveAndThreshold;

    SnapshotThread(boolean saveAndThreshold)
    {
        this.saveAndThreshold = saveAndThreshold;
    }


    @Override
    public void run()
    {
        ArrayList list = MonitorLocks.doGetWatchItems();
        int size = list.size();
        // With no watch items, nothing is sent and the previous model is left unchanged.
        if (size == 0)
            return;

        MonitorItem[] items = (MonitorItem[]) list.toArray(new MonitorItem[size]);

        WatchItemTableModel model = TableModelFactory.getNewSnmpTableModel(items);

        // send data
        ResultDispatcher.send(model);

        if (saveAndThreshold)
        {
            ResultDispatcher.saveAndCheckThreshold(model);
            ResultDispatcher.saveResult(model);
        }

        ResultDispatcher._previousModel = model;
    }

}
