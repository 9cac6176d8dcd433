/*
 * Imports watch items from a CSV file whose first row is a header. The owning panel's parent
 * validates all rows, then converts each data row into a MonitorItem. The whole batch is saved
 * through MonitorLocks, and the parent then reloads and repaints its watch table. Any exception is
 * logged and not rethrown.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CSVUtil;
import com.fenbetix.app.mibbrowser.ImportHandler;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

class WatchItemImporter extends ImportHandler
{
    final WatchItemPanel dialog;

    WatchItemImporter(WatchItemPanel watchItemPanel, JPanel parentPanel)
    {
        super(parentPanel);
        this.dialog = watchItemPanel;
    }

    @Override
    public void doImport(String fileName)
    {
        try {
            List items = new ArrayList();
            List entryList = CSVUtil.readFromCSVFile(fileName);
            if (!this.dialog.parent.validateWatchItemStrList(entryList)) {
                return;
            }

            // the first row holds the column headers
            for (int i = 1; i < entryList.size(); i++) {
                // A null conversion aborts the whole import before anything is saved, so a file is
                // never partly imported.
                MonitorItem item = this.dialog.parent.convertCSVDataToWatchItem((String[])entryList.get(i));
                if (item == null)
                {
                    return;
                }
                items.add(item);
            }
            // Saving happens once, after every row has converted.
            if (!MonitorLocks.saveWatchItems(items)) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Failed to import.", "Error", 0);
                return;
            }

            // The items are reloaded before the repaint so that the table shows the saved data.
            this.dialog.parent.initWatchItems();
            this.dialog.parent.repaintWatchTableContainer(null);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
