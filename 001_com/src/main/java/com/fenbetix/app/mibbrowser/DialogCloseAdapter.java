/*
 * Window listener for the network discovery dialog: when the dialog is closing, it asks each
 * non-null scan thread held by the SubnetScanPanel to end, then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class DialogCloseAdapter extends WindowAdapter {
    final SubnetScanPanel monitor;
    final JDialog dialog;

    final NetworkDiscoveryLauncher outer;

    DialogCloseAdapter(NetworkDiscoveryLauncher outer, SubnetScanPanel monitor, JDialog dialog) {
        this.outer = outer;
        this.monitor = monitor;
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        final PingScanThread[] threads = monitor.getThreads();
        // getThreads may return null, and array slots may be null; both are skipped.
        if (threads != null) {
            for (int i = 0; i < threads.length; i++) {
                PingScanThread thread = threads[i];
                if (thread != null)
                    threads[i].end();
            }
        }
        dialog.dispose();
    }
}
