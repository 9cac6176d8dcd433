/*
 * Deletes the watch rows selected in the shared watch table. It shows an error if no row is
 * selected and asks for confirmation before removing anything. The rows are removed from the panel
 * first, and the watch item IDs this returns are then deleted through WatchDao.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DeleteWatchItemAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		deleteSelectedRows();
	} 
	
	private void deleteSelectedRows() {
		final int[] selected = WatchPanel.getWatchTable().getSelectedRows();
		int length = selected.length;
		if(length == 0) {
            JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);			 
            return;
		}
		int answer = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to delete?", MibBrowserUtil.getString("Confirmation"), JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION)
			return;
		// Row indices are only valid before removal, so the panel turns them into IDs. Those IDs
		// are then handed to the DAO.
		final int[] id = WatchPanel.getInstance().removeWatchItemBySelectedRow(selected);
		// A null result means the panel removed nothing that can be identified, so no store call
		// is made.
		if(id == null) return;
		WatchDao.removeWatchItemByIDArray(id);
	} 
	
}
