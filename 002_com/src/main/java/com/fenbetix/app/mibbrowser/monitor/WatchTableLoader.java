/*
 * Runs as a background thread that rebuilds the watch table shown by a WatchPanel. It first
 * remembers the record selected in the static WatchPanel table. When the guard array is present,
 * it builds a fresh model from the panel's watch items if none was given, adopts the given one if
 * the panel has none, or otherwise appends the given rows to the current model. The model is then
 * sorted and put into a new scroll pane, which replaces the old one. WatchTableRefresher is queued
 * on the event thread with the remembered record. At the end it restores the cursor, notifies
 * threads waiting on the panel and sets _isReady.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class WatchTableLoader extends Thread {
    final WatchItemTableModel model;

    final WatchPanel panel;

    WatchTableLoader(WatchPanel panel, WatchItemTableModel model) {
        super();
        this.panel = panel;
        this.model = model;
    }

    @Override
    public void run() {
        // 3 is Cursor.WAIT_CURSOR; the finally block switches back to 0, the default cursor.
        panel.setCursor(new Cursor(3));
        Logger2[] arrayOfAppLogger = MonitorRule.getGuardArray();
        int idx = -1;
        WatchRecord selectedItem = null;
        // The selection is captured before the model changes so it can be restored later; -1 or an
        // index past the row count leaves selectedItem null.
        if (WatchPanel._watchTable != null && WatchPanel._tbModel != null) {
            idx = WatchPanel._watchTable.getSelectedRow();
            if (arrayOfAppLogger == null || idx >= 0) {
                if (idx < WatchPanel._tbModel.getRowCount()) {
                    selectedItem = (WatchRecord) WatchPanel._tbModel.getWatchItemList().get(idx);
                }
            }
        }
        // the cursor is left unchanged when loading stops before the table is shown
        boolean resetCursor = true;
        try {
            boolean sortModel = true;
            // Three cases: with no model given, a new one is built from the panel's items; with a
            // model given but no current one, it is adopted; with both, the rows are copied into
            // the current model.
            if (arrayOfAppLogger != null && model == null) {
                WatchPanel._tbModel = SnmpTableModelFactory.getNewSnmpTableModel(WatchPanel.getWatchItems());
            } else if (arrayOfAppLogger != null && WatchPanel._tbModel == null) {
                WatchPanel._tbModel = model;
            } else {
                // copy the rows of the given model into the current table model
                int n = model.getRowCount();
                int i = 0;
                while (i < n) {
                    WatchPanel._tbModel.addItem(model.getRowObject(i));
                    i++;
                    if (arrayOfAppLogger == null) {
                        sortModel = false;
                        break;
                    }
                }
            }
            // Sorts ascending by column 1 and applies the panel's show-values-code flag before the
            // partial item list is generated.
            if (sortModel) {
                int sortColumn = 1;
                boolean ascending = true;
                WatchPanel._tbModel.setSortByColumn(sortColumn, ascending);
                WatchPanel._tbModel.setShowValuesCode(WatchPanel._showValuesCode);
                WatchPanel._tbModel.generatePartialWatchItemList();
            }

            WatchTablePopupListener tbListener = new WatchTablePopupListener();
            panel.initTable(WatchPanel._tbModel);
            // One WatchTablePopupListener handles both mouse events and selection changes on the
            // new table.
            WatchPanel._watchTable.addMouseListener(tbListener);
            WatchPanel._watchTable.getSelectionModel().addListSelectionListener(tbListener);
            boolean fColumnSelectionAllowed = false;
            WatchPanel._watchTable.setColumnSelectionAllowed(fColumnSelectionAllowed);
            panel._scrollPanel = new JScrollPane(WatchPanel._watchTable);
            boolean fRowHeaderEnabled = true;
            WatchPanel._watchTable.setRowHeaderEnabled(fRowHeaderEnabled);
            int width = 30;
            panel.setWatchTableRowHeaderWidth(width);
            // replace the first scroll pane that is already on the panel
            for (Component component : panel.getComponents()) {
                if (arrayOfAppLogger == null) {
                    resetCursor = false;
                    return;
                }
                if (component instanceof JScrollPane) {
                    panel.remove(component);
                    break;
                }
            }
            panel.add(panel._scrollPanel, "Center");
            // Runs the refresh on the event dispatch thread and hands it the record selected
            // before loading.
            SwingUtilities.invokeLater(new WatchTableRefresher(this, selectedItem));
        } catch (Throwable ex2) {
            // Catching Throwable lets the finally block run in every case, so waiting threads are
            // still released after a failure.
            Logger2.error(ex2);
        } finally {
            if (resetCursor) {
                panel.setCursor(new Cursor(0));
            }
            // notifyAll and the _isReady assignment share one synchronized block, so a woken
            // waiter cannot reacquire the monitor until _isReady is already true.
            synchronized (panel) {
                panel.notifyAll();
                panel._isReady = true;
            }
        }
    }
}
