/*
 * Polls all watch items once, builds a table model from them and sends it through WatchNotifier;
 * when the flag is true, it also saves results and checks thresholds. The finished model becomes
 * WatchNotifier's previous model.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.monitor.WatchItemTableModel;
import com.fenbetix.app.mibbrowser.monitor.WatchTableLoader;

import java.util.ArrayList;

class WatchPollThread extends Thread
{
	final boolean saveAndThreshold;

	WatchPollThread(boolean flag)
	{
		saveAndThreshold = flag;
	}

	@Override
	public void run()
	{
    	ArrayList monitorItems = WatchItemStore.doGetWatchItems();
    	int size = monitorItems.size();
    	// With no items nothing is sent and the previous model stays as it was.
    	if(size==0) return;

    	MonitorItem[] items = (MonitorItem[])monitorItems.toArray(new MonitorItem[size]);
    	WatchItemTableModel model = WatchTableLoader.getNewSnmpTableModel(items);

    	WatchNotifier.send(model);

    	if(saveAndThreshold)
    	{
			WatchNotifier.saveAndCheckThreshold(model);
			WatchNotifier.saveResult(model);
		}
		WatchNotifier._previousModel = model;
	}
}
