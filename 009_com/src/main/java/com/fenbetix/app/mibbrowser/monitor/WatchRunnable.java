/*
 * Runnable that holds a table model, a monitor item and an expression map fixed at construction,
 * and passes them to WatchTableLoader.execute when run.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.HashMap;

class WatchRunnable implements Runnable {
	final WatchItemTableModel tableModel;
	final MonitorItem watchItem;
	final HashMap expressions;

	WatchRunnable(WatchItemTableModel tableModel, MonitorItem watchItem, HashMap expressions) {
		this.tableModel = tableModel;
		this.watchItem = watchItem;
		this.expressions = expressions;
	}

	public void run() {
		WatchTableLoader.execute(tableModel, watchItem, expressions);
	}
}
