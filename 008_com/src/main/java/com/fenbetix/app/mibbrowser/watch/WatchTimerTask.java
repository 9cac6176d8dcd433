/*
 * Writes the watch panel's exported rows as lines to the file held by its WatchTask, reading that
 * task's file and panel fields directly.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.LineFileWriter;

class WatchTimerTask
    implements Runnable
{

    WatchTimerTask(WatchTask watchtask)
    {
        watchTask = watchtask;
    }

    public void run()
    {
        LineFileWriter.writeLines(watchTask.buildLines(watchTask.file), watchTask.panel.exportRows());
    }

    final WatchTask watchTask;
}
