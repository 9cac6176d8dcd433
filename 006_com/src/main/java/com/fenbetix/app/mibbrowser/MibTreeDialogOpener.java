/*
 * Runnable that opens a CloseableDialog built on the root node of the MIB browser tree and centres
 * it over the main frame; any exception while building or showing it is logged instead of thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;

import javax.swing.tree.DefaultMutableTreeNode;

class MibTreeDialogOpener implements Runnable
{
	public void run()
	{
		try
		{
			CloseableDialog dialog = new CloseableDialog(MainFrame.getFrame(), MainFrame.isDialog(), (DefaultMutableTreeNode) MibBrowserMain
					.getTree().getModel().getRoot());
			SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setVisible(true);
		}
		catch (Exception ex)
		{
			Logger2.error(ex);
		}
	}
}
