/*
 * Runnable that opens the find dialog on the root node of the main MIB tree. It centers the dialog
 * on the main frame and logs any failure instead of throwing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Opens the find dialog on the root of the MIB tree.
 */
class MibTreeDialogTask implements Runnable {
    public MibTreeDialogTask() {
    }

    @Override
    public void run() {
        try {
            // The root must be a DefaultMutableTreeNode; if the cast fails, the handler below logs
            // it and no dialog opens.
            FindDialog dialog = new FindDialog(MainFrame.getFrame(), MainFrame.isDialog(),
                    (DefaultMutableTreeNode) MibBrowserMain.getTree().getModel().getRoot());
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }
}
