/*
 * Removes the watch-table rows the user has selected, after a yes/no confirmation. The rows are
 * taken out through WatchPanel, which returns their watch IDs. Those IDs, not the row indices, are
 * what DbLocks receives for deletion.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class RemoveWatchItemsListener implements ActionListener {
    public RemoveWatchItemsListener() {
    }

    public void actionPerformed(ActionEvent e) {
        removeMultiRows();
    }

    private void removeMultiRows() {
        JTable watchTable = WatchPanel.getWatchTable();
        int confirm;
        int selectedRows[] = watchTable.getSelectedRows();

        // With no selection, only an error message is shown.
        if (selectedRows.length == 0) {
            JOptionPane.showMessageDialog(watchTable, MibBrowserUtil.getString("Please select one row first."),
                    MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
        } else {
            confirm = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to delete?", MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
            if (confirm != JOptionPane.YES_OPTION) return;
            int[] ids = WatchPanel.getInstance().removeWatchItemBySelectedRow(selectedRows);
            // A null result from the panel skips the database removal.
            if (ids != null)
                DbLocks.removeWatchItemByIDArray(ids);
        }
    }
}
