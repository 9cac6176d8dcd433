package com.fenbetix.app.mibbrowser;

import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

class FindRootRunnable implements Runnable {
	FindRootRunnable() {
	}

	/**
	 * Opens the find dialog on the tree root, so the whole tree is searched. The root must be a
	 * DefaultMutableTreeNode; any failure goes to Logger2.error.
	 */
	public void run() {
		try {
			ClosableDialog dialog = new ClosableDialog(MainFrame.getFrame(), MainFrame
					.isDialog(), (DefaultMutableTreeNode) MibBrowserPanel.getTree().getModel().getRoot());
			SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setVisible(true);
		} catch (Exception ex) {
			Logger2.error(ex);
		}

	}
}
