/*
 * Background thread that loads a WatchTableModel into WatchPanel's static table model, rebuilds
 * the table and its scroll pane, and reselects the previously selected record. It reads and writes
 * the static WatchPanel._watchTable and _tbModel, which are shared with the panel. A wait cursor
 * is shown while it runs, and the finally block marks the view ready and wakes any thread waiting
 * on the view, even after an early return or an error.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.server.WatchModelMessage;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * 在后台线程中加载监视表格的数据并刷新视图.
 */
class WatchTableLoader extends Thread {
    final WatchTableModel model;

    final WatchPanel view;

    WatchTableLoader(WatchPanel view, WatchTableModel model) {
        this.view = view;
        this.model = model;
    }

    public void run() {
        boolean auth = MonitorItem.isNotEnabled();
        view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        MonitorRecord selectedObj = null;
        // The selected record is saved before the model changes so RowSelectionTask can select it
        // again; the index is checked against the current row count first.
        if ((WatchPanel._watchTable != null) && (WatchPanel._tbModel != null)) {
            int rowIndex = WatchPanel._watchTable.getSelectedRow();
            if (!auth || (rowIndex >= 0)) {
                if (rowIndex < WatchPanel._tbModel.getRowCount()) {
                    selectedObj = WatchPanel._tbModel.getRowObject(rowIndex);
                }
            }
        }

        boolean resetCursor = true;
        try {
            // With isNotEnabled() true and no model given, no table is built: the loader connects
            // to the server and sends a WatchModelMessage, skipping the send if connecting throws
            // IOException; the finally block still runs.
            if (auth && (model == null)) {
                ServerConnection connection = ServerConnection.getInstance();
                boolean connected = true;
                try { connection.connect(); } catch (java.io.IOException connectError) { connected = false; }
                if (connected) {
                    connection.send(new WatchModelMessage());
                }
                return;
            }

            WatchTableModel oldModel = WatchPanel._tbModel;
            boolean sortTable = true;
            // The first load installs the given model as it is; later loads copy its rows into the
            // existing model one by one with addItem.
            if (auth && (oldModel == null)) {
                WatchPanel._tbModel = model;
            } else {
                int rowCount = model.getRowCount();
                for (int i = 0; i < rowCount; ++i) {
                    WatchPanel._tbModel.addItem(model.getRowObject(i));
                    if (!auth) {
                        sortTable = false;
                        break;
                    }
                }
            }

            if (sortTable) {
                // Sorting, the value-code display flag and the partial item list are applied only
                // when every row was copied.
                WatchPanel._tbModel.setSortByColumn(1, true);
                WatchPanel._tbModel.setShowValuesCode(WatchPanel._showValuesCode);
                WatchPanel._tbModel.generatePartialWatchItemList();
            }

            // A single listener object is registered for both mouse clicks and row selection
            // changes.
            WatchTableMouseListener wtml = new WatchTableMouseListener();

            view.initTable(WatchPanel._tbModel);
            WatchPanel._watchTable.addMouseListener(wtml);
            WatchPanel._watchTable.getSelectionModel().addListSelectionListener(wtml);
            WatchPanel._watchTable.setColumnSelectionAllowed(false);

            view._scrollPanel = new JScrollPane(WatchPanel._watchTable);
            WatchPanel._watchTable.setRowHeaderEnabled(true);
            view.setWatchTableRowHeaderWidth(30);

            // 移除第一个旧的滚动面板
            Component[] components = view.getComponents();
            // Only the first JScrollPane child, the previous table view, is removed, leaving other
            // components in place.
            for (int i = 0, size = components.length; i < size; ++i) {
                Component c = components[i];

                if (!auth) {
                    resetCursor = false;
                    return;
                }
                if (c instanceof JScrollPane) {
                    view.remove(c);
                    break;
                }
            }

            view.add(view._scrollPanel, "Center");
            // The selection is restored later on the Swing event thread, after the new scroll pane
            // has been added.
            SwingUtilities.invokeLater(new RowSelectionTask(this, selectedObj));
        } catch (Throwable e) {
            Logger2.error(e);
        } finally {
            if (resetCursor) {
                view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            // _isReady is set inside the same lock as notifyAll, so a woken waiter, which must
            // reacquire the lock before it continues, always sees true.
            synchronized (view) {
                view.notifyAll();
                view._isReady = true;
            }
        }
    }
}
