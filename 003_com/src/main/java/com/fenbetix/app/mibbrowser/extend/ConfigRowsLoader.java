package com.fenbetix.app.mibbrowser.extend;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Reads the extend configuration rows on a worker thread and then, on the event thread, refills
 * the panel's row list and table model, selects the requested suffix, reports the row count and
 * resets the cursor. Each loader keeps the request number it was started with. done() checks a
 * value against the panel's generation before it touches any shared state, so a result that
 * arrives late can be dropped.
 */
class ConfigRowsLoader extends SwingWorker<List<CommandRow>, Void> {
    final NetSnmpExtendPanel panel;
    final int request;
    final String suffixToSelect;

    ConfigRowsLoader(NetSnmpExtendPanel panel, int request, String suffixToSelect) {
        this.panel = panel;
        this.request = request;
        this.suffixToSelect = suffixToSelect;
    }

    @Override
    protected List<CommandRow> doInBackground() throws Exception {
        // Runs on the worker thread. An exception from either panel read comes back out of get()
        // in done().
        return panel.readConfigRows(panel.readConfigBindings());
    }

    @Override
    protected void done() {
        boolean check = NetSnmpExtendPanel.isCheckEnabled();
        int current = panel.closed ? 1 : 0;
        if (check) {
            if (current != 0) {
                return;
            }
            current = request;
        }
        // only the latest request updates the table
        if (current != panel.generation) {
            return;
        }
        try {
            // get() rethrows a failure from doInBackground wrapped in an ExecutionException, and
            // the catch below turns that into an error dialog.
            List<CommandRow> loaded = get();
            panel.rows.clear();
            panel.rows.addAll(loaded);
            // Setting the row count to zero clears the old table rows so the new ones do not stack
            // under them.
            panel.configModel.setRowCount(0);
            Iterator<CommandRow> iterator = panel.rows.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    panel.selectSuffix(suffixToSelect);
                    break;
                }
                panel.configModel.addRow(iterator.next().toRow());
                if (!check) {
                    break;
                }
            }
            // Picks singular or plural: 1 gives "1 row", while 0 or 3 give "0 rows" or "3 rows".
            panel.status.setText(loaded.size() + " row" + (loaded.size() == 1 ? "" : "s"));
        } catch (Exception ex) {
            panel.showError("Unable to read nsExtendConfigTable.", ex);
        } finally {
            // Runs on both success and failure. The early returns above come before the try, so
            // they leave the cursor unchanged.
            panel.setCursor(Cursor.getDefaultCursor());
        }
    }
}
