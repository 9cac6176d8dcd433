package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppLog;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.SwingUtil;

import javax.swing.JDialog;

class TraceRouteDialogOpener implements Runnable {
    public void run() {
        try {
            // Modality follows MainFrame.isDialog(), and the title is looked up through
            // MibBrowserUtil.getString.
            JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
            dialog.setContentPane(new PlatformUtil(dialog, "Trace Route"));
            dialog.setSize(500, 300);
            // Mode 2 is DISPOSE_ON_CLOSE, so closing the window releases the dialog instead of
            // hiding it.
            dialog.setDefaultCloseOperation(2);
            SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
        } catch (Exception e) {
            AppLog.error(e);
        }

    }
}
