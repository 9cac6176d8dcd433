package com.fenbetix.app.mibbrowser;

import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.util.ConfigFlags;
import com.talvanix.WindowUtil;

class FindRootRunnable implements Runnable {
	FindRootRunnable() {
	}

	/**
	 * Opens the find dialog on the tree root, so the whole tree is searched. The root must be a
	 * DefaultMutableTreeNode; any failure goes to ConfigFlags.error.
	 */
	public void run() {
		try {
			ClosableDialog dialog = new ClosableDialog(MainFrame.getFrame(), MainFrame
					.isDialog(), (DefaultMutableTreeNode) MibBrowserPanel.getTree().getModel().getRoot());
			WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setVisible(true);
		} catch (Exception ex) {
			ConfigFlags.error(ex);
		}

	}
}
