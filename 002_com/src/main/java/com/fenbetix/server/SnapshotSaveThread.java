/*
 * One-shot thread that builds a new table model from the stored watch items and sends it through
 * Registry. It can also save the model and check thresholds, and it records the model as
 * Registry._previousModel.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorRule;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;
import com.fenbetix.app.mibbrowser.monitor.WatchTableUpdater;

import java.util.ArrayList;

class SnapshotSaveThread extends Thread
{
    private final boolean saveAndThreshold;

    SnapshotSaveThread(boolean saveAndThreshold)
    {
        this.saveAndThreshold = saveAndThreshold;
    }

    @Override
    public void run()
    {
        ArrayList watchItems = WatchItemStore.doGetWatchItems();
        int itemCnt = watchItems.size();
        // With no watch items, nothing is sent and _previousModel keeps its old value.
        if (itemCnt == 0) return;

        WatchItemTableModel newModel = WatchTableUpdater.getNewSnmpTableModel((MonitorRule[])
                watchItems.toArray(new MonitorRule[itemCnt]));

        Registry.send(newModel);
        // The constructor flag controls only saving and the threshold check, not sending.
        if (saveAndThreshold)
        {
            Registry.saveAndCheckThreshold(newModel);
            Registry.saveResult(newModel);
        }
        Registry._previousModel = newModel;
    }
}
