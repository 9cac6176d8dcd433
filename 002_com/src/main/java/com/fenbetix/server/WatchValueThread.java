/*
 * Runs one collection round: builds a table from stored watch items, sends it, on archiving rounds
 * handles alarms then saves, and finally makes it the baseline.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.TableModelFactory;
import com.fenbetix.app.mibbrowser.monitor.WatchDataStore;
import com.fenbetix.app.mibbrowser.monitor.WatchItem;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;

import java.util.ArrayList;

class WatchValueThread extends Thread {
	final boolean saveAfterSend;
	WatchValueThread(boolean saveAfterSend) {
		this.saveAfterSend = saveAfterSend;
	}

	@Override
	public void run() {
		ArrayList list = WatchDataStore.doGetWatchItems();
		int s = list.size();
		// No items: nothing is sent and the previous baseline stays.
		if (s == 0) {
			return;
		}
		WatchTableModel model = TableModelFactory.getNewSnmpTableModel((WatchItem[])list.
														 toArray(new WatchItem[s]));
		WatchCollector.send(model);
		if (saveAfterSend) {
			WatchCollector.handleAlarms(model);
			WatchCollector.persistResults(model);			
		}
		WatchCollector.setLastModel(model);
	}
}
