package com.fenbetix.app.mibbrowser;

import com.a.jc;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.wc;

import javax.swing.JDialog;

class TraceRouteOpener implements Runnable {
    public void run() {
        try {
            JDialog jdialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
            jdialog.setContentPane(new rp(jdialog, "Trace Route"));
            jdialog.setSize(500, 300);
            // 2 is DISPOSE_ON_CLOSE, so closing frees the dialog. Each run builds a new dialog.
            jdialog.setDefaultCloseOperation(2);
            jc.centerOnFrame(MainFrame.getFrame(), jdialog);
            jdialog.setVisible(true);
        } catch (Exception e) {
            wc.error(e);
        }
    }
}
