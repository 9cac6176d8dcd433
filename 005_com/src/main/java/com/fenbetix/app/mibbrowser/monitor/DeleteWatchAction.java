/*
 * Deletes the watch table's selected rows after the user confirms. Nothing happens until a row is
 * selected and the user answers Yes. WatchPanel then drops the rows and its in-memory items, and
 * the IDs it returns are removed from WatchStore.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DeleteWatchAction implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
        deleteSelectedWatches();
    }

    private void deleteSelectedWatches() {
        int[] selectedRows = WatchPanel.getWatchTable().getSelectedRows();
        if (selectedRows.length == 0) {
            javax.swing.JOptionPane.showMessageDialog(WatchPanel.getWatchTable(),
                    MibBrowserUtil.getString("Please select one row first."),
                    MibBrowserUtil.getString("No Row Selected"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            // no row is selected
            return;
        }

        int result = javax.swing.JOptionPane.showConfirmDialog(MainFrame.getFrame(),
                "Are you sure to delete?",
                MibBrowserUtil.getString("Confirmation"),
                JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes cancels the delete, including closing the dialog.
        if (result != JOptionPane.YES_OPTION) {
            // user refused to delete
            return;
        }
        // The panel is updated first and supplies the IDs. A null result means no rows were
        // removed, so WatchStore is left unchanged.
        int[] ids = WatchPanel.getInstance().removeWatchItemBySelectedRow(selectedRows);
        if (ids == null) {
            return;
        }
        WatchStore.removeWatchItemByIDArray(ids);
    }
}
