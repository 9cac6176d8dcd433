/*
 * Wraps one watch item so a thread pool can poll it and add its rows through
 * WatchTableUtil.addRow.
 */
package com.fenbetix.app.mibbrowser.watch;

class RowAddTask implements Runnable{
	final private WatchTableModel table;
	final private WatchItem entry;

	RowAddTask(final WatchTableModel table, final WatchItem entry){
		this.table = table;
		this.entry = entry;
	}
	
	public void run() {
		WatchTableUtil.addRow(table, entry);
	}
}
