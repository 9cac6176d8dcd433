/*
 * Builds a 500 by 300 Trace Route dialog holding a PingTracePanel and centres it on the main
 * frame. MainFrame.isDialog sets its modality, and any exception during setup is logged rather
 * than propagated.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

class TraceRouteDialogRunnable implements Runnable {
    public void run() {
        try {
            JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"),
                                         MainFrame.isDialog());
            PingTracePanel panel = new PingTracePanel(dialog, "Trace Route");
            dialog.setContentPane(panel);
            dialog.setSize(500, 300);
            // Closing the window releases the dialog.
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            // For a modal dialog, setVisible blocks until the dialog is closed.
            dialog.setVisible(true);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
