/*
 * Runs one poll of all stored watch items: it builds a table model, sends it through WatchManager,
 * optionally saves it and checks thresholds, then stores it as WatchManager's previous model.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchTableHelper;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;

import java.util.ArrayList;

class WatchPollThread extends Thread
{
  final boolean saveAndThreshold;

  WatchPollThread(boolean saveAndThreshold)
  {
    this.saveAndThreshold = saveAndThreshold;
  }

  @Override
  public void run()
  {
    ArrayList items = WatchItemStore.doGetWatchItems();
    int size = items.size();
    // With no watch items nothing is sent and the previous model stays unchanged.
    if (size == 0)
      return;
    MonitorItem[] monitorItems = (MonitorItem[])items.toArray(new MonitorItem[size]);
    WatchTableModel model = WatchTableHelper.getNewSnmpTableModel(monitorItems);
    WatchManager.send(model);
    if (this.saveAndThreshold) {
      WatchManager.saveAndCheckThreshold(model);
      WatchManager.saveResult(model);
    }
    WatchManager._previousModel = model;
  }
}
