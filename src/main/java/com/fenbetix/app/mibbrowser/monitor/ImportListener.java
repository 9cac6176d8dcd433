/*
 * Imports watch items from a file through a new WatchItemCsvImporter, given this listener and the
 * static WatchPanel._watchPanel rather than the panel field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener {
    final WatchPanel panel;

    ImportListener(WatchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        WatchItemCsvImporter importer = new WatchItemCsvImporter(this, WatchPanel._watchPanel);
        importer.importFromFile();
    }
}
