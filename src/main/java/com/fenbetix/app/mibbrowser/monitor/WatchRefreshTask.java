/*
 * Periodic task for a watch panel: each run starts a CsvSaveTask on a new thread when a save
 * directory is set, then refreshes the view at once through a new RefreshListener.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class WatchRefreshTask extends TimerTask {
    WatchPanel _view;

    String _watchResultSaveDirectoryPath = null;

    int _count = 0;

    public WatchRefreshTask(WatchPanel view) {
        this._view = view;
    }

    public String getWatchResultSavePath() {
        return (_watchResultSaveDirectoryPath);
    }

    public void setWatchResultSaveDirectoryPath(String path) {
        this._watchResultSaveDirectoryPath = path;
    }

    public void run() {
        // A null directory path turns saving off; only the refresh runs.
        if (_watchResultSaveDirectoryPath != null) {
            // Running the save on its own thread means the refresh below starts without waiting
            // for the file to be written.
            new Thread(new CsvSaveTask(this)).start();
        }
        new RefreshListener(_view).refreshNow();
    }

    public final SimpleDateFormat _dateFormat = new SimpleDateFormat("yy.MM.dd.HH.mm.ss");

    /**
     * Builds directory/watch_<yy.MM.dd.HH.mm.ss>_<n>.csv; n grows on each call, so two saves
     * within the same second get _0 and _1 and do not overwrite each other.
     */
    final String createSaveFilePathInDirectory(String directory) {
        StringBuffer sb = new StringBuffer();
        sb.append(directory).append(File.separator).append("watch_").append(_dateFormat.format(new Date()));
        sb.append("_").append(_count++).append(".csv");
        return sb.toString();
    }
}
