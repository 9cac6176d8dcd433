/*
 * Runnable that writes the watch panel's CSV result data to a file path its refresh task builds
 * inside that task's save directory.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvWriter;

class CsvSaveTask implements Runnable {
		final WatchRefreshTask refreshTask;
		CsvSaveTask(WatchRefreshTask watchRefreshTask) {
			refreshTask = watchRefreshTask;
		}
		public void run() {
			CsvWriter.writeCSV(refreshTask.createSaveFilePathInDirectory(refreshTask._watchResultSaveDirectoryPath), 
					refreshTask._view.getWatchResultCSVData());
		}
	}
