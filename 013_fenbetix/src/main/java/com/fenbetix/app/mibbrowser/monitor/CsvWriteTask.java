/*
 * When run, writes the monitor's current watch-result CSV data to the file path that WatchPollTask
 * derives from the task and its save directory.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvWriter;

class CsvWriteTask implements Runnable
{
    final WatchPollTask task;

    CsvWriteTask(WatchPollTask task)
    {
        this.task = task;
    }

    public void run()
    {
        CsvWriter.WriteCSV(WatchPollTask.getCsvFilePath(task, WatchPollTask.getSaveDirectoryPath(task)),
                WatchPollTask.getMonitor(task).getWatchResultCSVData());
    }
}
