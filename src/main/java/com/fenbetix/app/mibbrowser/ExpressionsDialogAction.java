/*
 * Shows an ExpressionDialog centered on the main frame and rebuilds the expressions menu only if
 * isOk() is true once setVisible returns.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionsDialogAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ExpressionDialog dlg = new ExpressionDialog(MainFrame.getFrame());
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
        dlg.setVisible(true);
        if (dlg.isOk()) {
            MibBrowserMenus.rebuildExpressionsMenu();
        }
    }
}
