/*
 * Runnable that holds a table model, a monitor item and an expressions map and passes all three
 * unchanged to WatchTableHelper.execute when run, so one watch evaluation can be queued and
 * carried out later.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.HashMap;

class ExecuteWatchTask implements Runnable {

    final WatchTableModel tableModel;
    final MonitorItem watchItem;
    final HashMap expressions;

    ExecuteWatchTask(
            WatchTableModel m,
            MonitorItem item,
            HashMap exprs) {
        tableModel = m;
        watchItem = item;
        expressions = exprs;
    }

    public void run() {
        WatchTableHelper.execute(
                tableModel,
                watchItem,
                expressions);
    }
}
