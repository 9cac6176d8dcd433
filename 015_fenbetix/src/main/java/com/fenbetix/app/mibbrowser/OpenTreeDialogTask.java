/*
 * Builds a lo tree dialog rooted at the root of zc's tree model, centres it on the main frame and
 * shows it; any exception is logged, not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.tree.DefaultMutableTreeNode;

class OpenTreeDialogTask implements Runnable
{
    public void run() {
        try {
            lo treeDlg = new lo(MainFrame.getFrame(), MainFrame.isDialog(), (DefaultMutableTreeNode) zc.getTree().getModel().getRoot());
            com.a.jc.centerOnFrame(MainFrame.getFrame(), treeDlg);
            treeDlg.setVisible(true);
        } catch (Exception e) {
            com.fenbetix.util.Logger2.error(e);
        }
    }
}
