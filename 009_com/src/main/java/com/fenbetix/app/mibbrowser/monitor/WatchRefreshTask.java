/*
 * A timer task that, when a save directory is set, starts a separate thread running a CsvSaveTask
 * on each run. It then refreshes the watch panel without waiting for the save, and it also builds
 * the CSV file names.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

/**
* This is a TimerTask used to update detail information after several period.
*
*/
public class WatchRefreshTask extends TimerTask {

    WatchPanel _view;

    /**
     * Null means runs save nothing.
     */
    String _watchResultSaveDirectoryPath = null;

    int _count = 0;

    public WatchRefreshTask(WatchPanel view) {
        _view = view;
    }

    public String getWatchResultSavePath() {
        return _watchResultSaveDirectoryPath;
    }

    public void setWatchResultSaveDirectoryPath(String path) {
        _watchResultSaveDirectoryPath = path;
    }

    @Override
    public void run() {
        if (_watchResultSaveDirectoryPath != null) {
            CsvSaveTask saveTask = new CsvSaveTask(this);
            Thread t = new Thread(saveTask);
            t.start();
        }
        RefreshListener rl = new RefreshListener(_view);
        rl.refreshNow();
    }

    public final SimpleDateFormat _dateFormat = new SimpleDateFormat(
        "yy.MM.dd.HH.mm.ss");

    /**
     * Joins parent, separator, "watch_", a yy.MM.dd.HH.mm.ss timestamp, "_", the counter and
     * ".csv". The counter starts at 0 and rises with each call, so two names made in the same
     * second still differ.
     */
    final String createSaveFilePathInDirectory(String parent) {
        StringBuffer sb = new StringBuffer();
        sb.append(parent).append(File.separator).append("watch_").append(
            _dateFormat.format(new Date())).append("_").append(_count++).append(
                ".csv");
        return sb.toString();
    }
}
