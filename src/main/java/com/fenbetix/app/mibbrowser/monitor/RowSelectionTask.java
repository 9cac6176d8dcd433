/*
 * Reinstalls the static watch table model on the watch table and restores column widths, button
 * states and headers. It then reselects the row whose record equals the one passed in, if there is
 * one.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Vector;

class RowSelectionTask implements Runnable {
    final WatchTableLoader loader;
    final MonitorRecord rowObject;

    RowSelectionTask(WatchTableLoader loader, MonitorRecord rowObject) {
        this.loader = loader;
        this.rowObject = rowObject;
    }

    public void run() {
        boolean enabled = MonitorItem.isNotEnabled();
        
        WatchPanel._watchTable.setModel(WatchPanel._tbModel);
        loader.view.setColumnWidth();
        loader.view.enableBtnFunction();
        WatchPanel._watchTable.removeHeader(2);
        WatchPanel._watchTable.recreateRowHeader();
        loader.view.validate();
       
        // A null record leaves no row selected. With the MonitorItem flag clear, a null model also
        // ends the task here.
        if (rowObject != null) {
            WatchTableModel model = WatchPanel._tbModel;
            
            if (enabled)
                if (model == null) {
                    return;
                }
            
            model = WatchPanel._tbModel;
            Vector items = model.getWatchItemList();
            
            for (int i = 0; i < items.size(); i++) {
                MonitorRecord item = (MonitorRecord) items.get(i);
                if (!enabled)
                    break;
                // The first equal record wins: if it sits at index 3, rows 3 to 3 are selected.
                // With the flag set, the loop breaks before any comparison.
                if (item.equals(rowObject)) {
                    WatchPanel._watchTable.setRowSelectionInterval(i, i);
                    return;
                }
            }

        }

    }
}
