/*
 * Runnable that writes the watch view's current results as CSV to a file path that the refresh
 * task builds inside its configured save directory.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvWriter;

class CsvSaveTask implements Runnable {
    final WatchRefreshTask task;

    CsvSaveTask(WatchRefreshTask t) {
        task = t;
    }

    public void run() {
        String file = task.createSaveFilePathInDirectory(
                task._watchResultSaveDirectoryPath);
        CsvWriter.writeCSV(file, task._view.getWatchResultCSVData());
    }
}
