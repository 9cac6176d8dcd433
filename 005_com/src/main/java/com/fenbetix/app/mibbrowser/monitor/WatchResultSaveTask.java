/*
 * Periodic timer task for the watch panel. When a save directory has been set, it starts a
 * WatchResultWriter on a new thread, and it then refreshes the panel whether or not a directory is
 * set. The static accessors let that writer read the path, build file names and reach the panel.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class WatchResultSaveTask extends TimerTask
{
  private WatchPanel monitor;
  private String resultSavePath = null;
  int fileCounter = 0;
  public final SimpleDateFormat _dateFormat = new SimpleDateFormat("yy.MM.dd.HH.mm.ss");

  public WatchResultSaveTask(WatchPanel monitor)
  {
    this.monitor = monitor;
  }

  public String getWatchResultSavePath()
  {
    return this.resultSavePath;
  }

  public void setWatchResultSaveDirectoryPath(String path)
  {
    this.resultSavePath = path;
  }

  public void run()
  {
    if (this.resultSavePath != null)
    {
      new Thread(new WatchResultWriter(this)).start();
    }

    new RefreshListener(this.monitor).refreshNow();
  }

  /**
   * Builds directory, separator, "watch_", timestamp, "_", counter and ".csv", giving names of the
   * form dir/watch_yy.MM.dd.HH.mm.ss_0.csv and then _1; the per-task counter keeps names within
   * the same second distinct.
   */
  private String createFilePath(String directory)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(directory).append(File.separator).append("watch_").
      append(this._dateFormat.format(new Date())).append("_").append(this.fileCounter++).append(".csv");
    return buffer.toString();
  }

  static String getSavePath(WatchResultSaveTask task)
  {
    return task.resultSavePath;
  }

  static String makeFilePath(WatchResultSaveTask task, String directory)
  {
    return task.createFilePath(directory);
  }

  static WatchPanel getMonitor(WatchResultSaveTask task)
  {
    return task.monitor;
  }
}
