/*
 * One-shot thread that builds a table model from the current watch items and publishes it through
 * WatchPublisher. When asked, it also saves the results and checks thresholds, then records the
 * model as WatchPublisher._previousModel.
 */
package com.fenbetix.server;

import com.fenbetix.app.mibbrowser.monitor.DbLocks;
import com.fenbetix.app.mibbrowser.monitor.MonitorItem;
import com.fenbetix.app.mibbrowser.monitor.TableRowUtil;
import com.fenbetix.app.mibbrowser.monitor.WatchTableModel;

import java.util.ArrayList;

class ModelSaveThread extends Thread{
	final boolean saveAndThreshold;
	ModelSaveThread(boolean saveAndThreshold){
		this.saveAndThreshold = saveAndThreshold;
	}
	@Override
	public void run(){
		ArrayList wis = DbLocks.doGetWatchItems();
		int length =  wis.size();
		// With no items, nothing is sent and _previousModel keeps its earlier value.
		if(length == 0)
			return;  //no watch items

		MonitorItem[] items = new MonitorItem[length];

		WatchTableModel model = TableRowUtil.getNewSnmpTableModel((MonitorItem[])wis.toArray(items));
		WatchPublisher.send(model);
		if (this.saveAndThreshold){
			WatchPublisher.saveAndCheckThreshold(model);
			WatchPublisher.saveResult(model);
		}
	    WatchPublisher._previousModel = model;
	}
}
