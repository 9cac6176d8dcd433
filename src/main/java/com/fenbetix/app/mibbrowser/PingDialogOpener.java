/*
 * Runnable that builds a 500 by 300 ping dialog with a PingTracePanel as its content, centres it
 * on the main frame and shows it. The dialog is disposed on close, and any exception while
 * building or showing it is logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import javax.swing.JDialog;

class PingDialogOpener implements Runnable {
    
    public void run() {
        try {
            // Modality follows MainFrame.isDialog(). When the dialog is modal, setVisible
            // blocks until it is closed.
            final JDialog dialog = new JDialog(MainFrame.getFrame(),
                    AppUtils.getMessage("Ping"), MainFrame.isDialog());
            dialog.setContentPane(new PingTracePanel(dialog, "Ping"));
            dialog.setSize(500, 300);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
        } catch (Exception e) {
            Logger.error(e);
        }                        
    }
    
}
