/*
 * Deletes the watch items for the rows selected in the watch table. It warns when nothing is
 * selected and asks for a yes/no confirmation. It then removes the rows from WatchPanel and
 * deletes the matching items from WatchItemStore.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * An action to remove watch items selected from the watch table.
 */
public class RemoveSelectedRowsAction implements ActionListener
{
    /**
     * Instance of this class supplies service for removing multi rows in watch table.
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        removeMultiRows();
    }

    // remove multi selected rows.
    private void removeMultiRows()
    {
        int[] selectedRows = WatchPanel.getWatchTable().getSelectedRows();
        if (selectedRows.length == 0)
        {
            JOptionPane.showMessageDialog(WatchPanel.getWatchTable(),
                    MibBrowserUtil.getString("Please select one row first."),
                    MibBrowserUtil.getString("No Row Selected"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to delete?", MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
        // Choosing No or closing the confirmation box both cancel without changing anything.
        if (result != JOptionPane.YES_OPTION) return;

        // The panel turns row positions into item IDs, and only those IDs reach the store; a null
        // result stops before the store is touched.
        int[] ids = WatchPanel.getInstance().removeWatchItemBySelectedRow(selectedRows);
        if (ids == null) return;
        WatchItemStore.removeWatchItemByIDArray(ids);
    }
}
