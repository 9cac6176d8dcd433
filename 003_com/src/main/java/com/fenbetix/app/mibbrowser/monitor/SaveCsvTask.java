/*
 * Runnable writing the owning WatchPollTask's watch-result CSV data to a file path built from its
 * save directory.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvUtil;

class SaveCsvTask implements Runnable {
	WatchPollTask owner;
	
	SaveCsvTask(WatchPollTask owner) {
		this.owner = owner;
	}

	public void run() {
		CsvUtil.writeCSV(owner.createSaveFilePathInDirectory(owner._watchResultSaveDirectoryPath), owner._view.getWatchResultCSVData());
	}
	
}
