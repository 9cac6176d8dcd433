/*
 * Builds and shows a 500x300 "Trace Route" dialog over the main frame, with a PlatformUtil panel
 * as its content. Any exception raised while building it is logged instead of being thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;

class TraceRouteDialogOpener implements Runnable {
    public void run() {
        try {
            JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
            dialog.setContentPane(new PlatformUtil(dialog, "Trace Route"));
            dialog.setSize(500, 300);
            // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the dialog releases it.
            dialog.setDefaultCloseOperation(2);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
            dialog.setVisible(true);
        } catch (Exception e) {
            Logger2.error(e);
        }

    }
}
