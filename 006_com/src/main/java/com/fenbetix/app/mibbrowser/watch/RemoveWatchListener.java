/*
 * Removes the rows selected in WatchPanel's table. With no selection it shows an error and stops;
 * otherwise the panel drops the rows and returns the items' IDs, which are then deleted from the
 * database through WatchItemDao.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class RemoveWatchListener implements ActionListener
{
    public void actionPerformed(ActionEvent ae)
    {
        removeSelectedWatchItems();
    }

    private void removeSelectedWatchItems()
    {
        int[] rows = WatchPanel.getWatchTable().getSelectedRows();
        if (rows.length == 0)
        {
            JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        int[] ids = WatchPanel.getInstance().removeWatchItemBySelectedRow(rows);
        // A null ID array from the panel ends the action before any database delete.
        if (ids == null)
        {
            return;
        }

        WatchItemDao.removeWatchItemByIDArray(ids);
    }
}
