/*
 * Imports watch items from a CSV file: it reads every row, checks the header through WatchPanel,
 * turns each later row into a WatchItem, saves the list with WatchStore, then reloads the watch
 * items and the table. When MainFrame.flowState is zero, a row that fails to parse ends the import
 * with nothing saved, and a failed save shows an error dialog and returns before any reload.
 * Exceptions are only logged.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CsvFiles;
import com.fenbetix.app.mibbrowser.FileImporter;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class WatchImportHandler extends FileImporter {
    final ImportWatchListener owner;

    WatchImportHandler(ImportWatchListener owner, JPanel parent) {
        super(parent);
        this.owner = owner;
    }

    public void doImport(String fileName) {
        // flowState is read once, so one import follows a single path throughout.
        int _flag = MainFrame.flowState;
        try {
            List data = CsvFiles.readFromCSVFile(fileName);
            String[] firstLine;
            //Validate the header
            if (!WatchPanel.hasValidFileFormatStatic(owner.monitor, data)) {
                return;
            }
            List<WatchItem> items = new ArrayList<WatchItem>();
            save:
            {
                // Row 0 is the header, so parsing starts at 1; a header-only file passes an empty
                // list to the save.
                for (int i = 1; i < data.size(); i++) {
                    firstLine = (String[]) data.get(i);
                    WatchItem item = WatchPanel.parseWatchItemStatic(owner.monitor, firstLine);
                    if (_flag != 0) {
                        break save;
                    }
                    if (_flag == 0) {
                        if (item == null)
                            return;
                        items.add(item);
                    }
                    if (_flag == 0) {
                        continue;
                    }
                }
                if (!WatchStore.saveWatchItems(items)) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Failed to import.", "Error", JOptionPane.ERROR_MESSAGE);
                    if (_flag == 0)
                        return;
                }

                //reload the watchPanel
                WatchPanel.loadWatchItemsStatic();
            }

            WatchPanel.reloadTableStatic(owner.monitor, null);

        } catch (Exception exp) {
            Logger2.error(exp);
        }
    }
}
