/*
 * Exports watch results to CSV through a new WatchResultCsvPanel, given this listener and the
 * static WatchPanel._watchPanel rather than the panel field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {
    final WatchPanel panel;

    ExportListener(WatchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        WatchResultCsvPanel view = new WatchResultCsvPanel(this, WatchPanel._watchPanel);
        view.exportToCSV();
    }
}
