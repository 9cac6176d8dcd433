/*
 * Opens a MibStore dialog built from the MIB browser tree's root node and MainFrame.isDialog,
 * centers it on the main frame and shows it; any exception is logged through Logger2 rather than
 * escaping run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("ALL")
class ShowGoDialogTask implements Runnable {
    public void run() {
        try {
            MibStore mibStore = new MibStore(MainFrame.getFrame(), MainFrame.isDialog(), (DefaultMutableTreeNode) MibBrowserViews.getTree().getModel().getRoot());
            SwingUtils.centerOnFrame(MainFrame.getFrame(), mibStore);
            mibStore.setVisible(true);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
