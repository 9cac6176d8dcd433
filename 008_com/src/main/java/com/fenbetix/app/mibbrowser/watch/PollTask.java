/*
 * Polls one watch into a table model when run; pollAll in WatchUtil runs one per watch on a thread
 * pool, and pollWatch's boolean result is dropped.
 */
package com.fenbetix.app.mibbrowser.watch;

final class PollTask
    implements Runnable
{

    PollTask(WatchTableModel watchtablemodel, WatchItem watchitem)
    {
        model = watchtablemodel;
        item = watchitem;
    }

    public void run()
    {
        WatchUtil.pollWatch(model, item);
    }

    final WatchTableModel model;
    final WatchItem item;
}
