/*
 * Removes the watch-table rows the user has selected. With no selection it shows an error dialog;
 * otherwise it asks for confirmation. After a yes, MonitorManager removes the watch items for the
 * selected rows, and the array it returns is handed to MonitorConfigUtil.removeWatchItemByIDArray.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class RemoveSelectedRowsAction implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        removeSelectedRows();
    }

    private void removeSelectedRows()
    {
        boolean guardActive = MonitorManager.guard;
        int[] selectedRows = MonitorManager.getWatchTable().getSelectedRows();
        int selectedCount = selectedRows.length;

        if (!guardActive)
        {
            if (selectedCount == 0)
            {
                JOptionPane.showMessageDialog(MonitorManager.getWatchTable(),
                        MibBrowserUtil.getString("Please select one row first."),
                        MibBrowserUtil.getString("No Row Selected"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            int confirmChoice = JOptionPane.showConfirmDialog(
                    MainFrame.getFrame(),
                    "Are you sure to delete this row?",
                    MibBrowserUtil.getString("Confirmation"),
                    JOptionPane.YES_NO_OPTION
            );

            // selectedCount is reused to hold the dialog answer, so only an explicit yes
            // continues. Choosing no or closing the dialog returns without removing anything.
            selectedCount = confirmChoice;
        }

        if (selectedCount != JOptionPane.YES_OPTION)
        {
            return;
        }

        MonitorManager manager = MonitorManager.getInstance();
        int[] removedRows = manager.removeWatchItemBySelectedRow(selectedRows);

        if (!guardActive)
        {
            // A null result from the manager skips the MonitorConfigUtil call.
            if (removedRows == null)
            {
                return;
            }
        }

        MonitorConfigUtil.removeWatchItemByIDArray(removedRows);
    }
}
