/*
 * Imports watch items from a CSV file chosen through the inherited file-import action. The rows
 * are read, checked as a whole by the panel's owner, and converted one by one into MonitorRule
 * objects. The batch is then saved and reloaded into the owner's view. Any exception along the way
 * is logged rather than shown.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.FileImportAction;
import com.fenbetix.app.mibbrowser.CsvUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class WatchItemImporter extends FileImportAction {

    final WatchItemPanel watchItemPanel;

    WatchItemImporter(WatchItemPanel watchItemPanel0, JPanel panel0) {
        super(panel0);
        watchItemPanel = watchItemPanel0;
    }

    public void doImport(String path) {
        Logger2[] appLoggers = MonitorRule.getGuardArray();
        try {
            List list = CsvUtil.readFromCSVFile(path);
            // The whole row list is validated first; if validation fails, nothing is converted or
            // saved.
            boolean flag = watchItemPanel.owner.validateWatchItemStrList(list);
            if (!flag) {
                return;
            }

            List watchItemList = new ArrayList();
            MonitorRule watchItem;
            int i = 1;
            boolean complete = true;
            // row 0 holds the CSV header
            do {
                if (i >= list.size()) {
                    break;
                }
                watchItem = watchItemPanel.owner.convertCSVDataToWatchItem((String[]) list.get(i));
                if (appLoggers == null) {
                    complete = false;
                    break;
                }
                if (watchItem != null) {
                    watchItemList.add(watchItem);
                    i += 1;
                } else {
                    // A single row that fails to convert ends the import before the save, so no
                    // row from this file is stored.
                    return;
                }
            } while (appLoggers != null);
            if (complete) {
                // On a failed save an error dialog is shown and the owner's items are not
                // reloaded.
                if (!WatchItemStore.saveWatchItems(watchItemList)) {
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Failed to import.", "Error", JOptionPane.ERROR_MESSAGE);
                    if (appLoggers != null) {
                        return;
                    }
                }
                watchItemPanel.owner.initWatchItems();
            }
            watchItemPanel.owner.repaintWatchTableContainer(null);
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }
}
