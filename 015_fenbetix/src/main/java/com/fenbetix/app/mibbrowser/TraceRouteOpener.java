/*
 * Runnable that opens a Trace Route dialog owned by the main frame, with an rp panel as its
 * content, and logs any exception thrown while building or showing it.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import javax.swing.JDialog;

class TraceRouteOpener implements Runnable {
    public void run() {
        try {
            JDialog jdialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
            jdialog.setContentPane(new rp(jdialog, "Trace Route"));
            jdialog.setSize(500, 300);
            // 2 is DISPOSE_ON_CLOSE, so closing the dialog releases it, and each run builds a new
            // one.
            jdialog.setDefaultCloseOperation(2);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), jdialog);
            jdialog.setVisible(true);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
