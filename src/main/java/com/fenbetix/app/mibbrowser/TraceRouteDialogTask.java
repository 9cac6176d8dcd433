/*
 * Runnable that opens a "Trace Route" dialog holding a PingTracePanel and centers it on the main
 * frame. Whether the dialog is modal follows MainFrame.isDialog(). Any failure is logged instead
 * of thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * TraceRoute dialog Action.
 */
class TraceRouteDialogTask implements Runnable {
    public TraceRouteDialogTask() {
    }

    @Override
    public void run() {
        try {
            JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
            // Same panel class as the ping dialog; only the "Trace Route" label passed here
            // differs.
            PingTracePanel pingPanel = new PingTracePanel(dialog, "Trace Route");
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
