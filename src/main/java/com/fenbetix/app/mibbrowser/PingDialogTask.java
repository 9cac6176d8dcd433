/*
 * Runnable that opens a "Ping" dialog holding a PingTracePanel and centers it on the main frame.
 * Whether the dialog is modal follows MainFrame.isDialog(). Any failure is logged instead of
 * thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The Ping dialog action.
 */
class PingDialogTask implements Runnable {
    public PingDialogTask() {
    }

    @Override
    public void run() {
        try {
            JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Ping"), MainFrame.isDialog());
            // The panel gets the dialog and the "Ping" label; TraceRouteDialogTask builds the same
            // panel with "Trace Route".
            PingTracePanel pingPanel = new PingTracePanel(dialog, "Ping");
            dialog.setContentPane(pingPanel);
            dialog.setSize(500, 300);
            // Disposing on close frees the window, because each run builds a new one.
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }
}
