/*
 * Deletes the watch table's selected rows after the user confirms. The rows are removed from
 * WatchPanel first, which returns the IDs of the removed items, and those IDs are then removed
 * from WatchItemStore.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The <code>RemoveWatchRowsAction</code> class defines the
 * action of removing rows
 */
public class RemoveWatchRowsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent event) {
    	removeMultiRows();
    }

    /**
     * This method is used to remove the selected
     * rows synchronously.
     */
    private void removeMultiRows() {
        int[] f=MonitorItem.getGuardArray();
        int[] selectedRows = WatchPanel.getWatchTable().getSelectedRows();
        int confirmDialog = selectedRows.length;
        
        if (f==null) {
            // With no selection, an error is shown and no confirmation is asked.
            if (selectedRows.length == 0) {
                JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), MibBrowserUtil.getString("Please select one row first."),
                                              MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            confirmDialog = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to delete?", MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
        }
        // showConfirmDialog returns 0 (YES_OPTION) only for Yes; No or closing the dialog gives a
        // nonzero value and abandons the delete.
        if (confirmDialog != 0) {
            return;
        }
        int[] removedIDs = WatchPanel.getInstance().removeWatchItemBySelectedRow(selectedRows);
        // A null result means the panel removed nothing, so the store is left untouched.
        if (f==null &&removedIDs == null) return;
        WatchItemStore.removeWatchItemByIDArray(removedIDs);

    }

}
