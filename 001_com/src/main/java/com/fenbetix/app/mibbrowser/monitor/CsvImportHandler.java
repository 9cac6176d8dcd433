/*
 * Imports watch items from a CSV file chosen through FileImporter. Rows are read, checked as a
 * whole by WatchPanel, parsed one by one into WatchItems, and saved in a single WatchDatabase call
 * before the watch items and table are reloaded.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.FileImporter;
import com.fenbetix.app.mibbrowser.CsvFileReader;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import com.fenbetix.app.mibbrowser.MainFrame;

class CsvImportHandler extends FileImporter {


    final ImportListener parent2;


    CsvImportHandler(ImportListener id, JPanel c) {
        super(c);
        this.parent2 = id;
    }

    @Override
    public void doImport(String fileName) {
        try {
            List fmt = CsvFileReader.readFromCSVFile(fileName);
            if (WatchPanel.validateImportListOf(parent2.watchPanel, fmt)) {
                List watchItems = new ArrayList();
                WatchItem r;
                // Index 0 is skipped; parsing starts at the second row.
                for (int i = 1; i < fmt.size(); i++) {
                    r = WatchPanel.parseWatchItemOf(parent2.watchPanel, String.valueOf(fmt.get(i)));
                    // A single row that fails to parse aborts the whole import before anything is
                    // saved.
                    if (r == null) {
                        return;
                    }
                    watchItems.add(r);
                }
                // On a failed save the error is shown and the reload steps are skipped.
                if (!WatchDatabase.saveWatchItems(watchItems)) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Failed to import.",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Items are reloaded from storage before the table is rebuilt from them.
                WatchPanel.reloadWatchItems();

                WatchPanel.reloadTableOf(parent2.watchPanel, null);
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }
}
