/*
 * Window listener for the subnet scan dialog. On closing, it cancels the panel's scan threads,
 * then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class ClosingDisposeListener extends WindowAdapter {
    final SubnetScanPanel graph;
    final JDialog dialog;
    final NetworkDiscoveryRunnable frame;

    ClosingDisposeListener(NetworkDiscoveryRunnable frame, SubnetScanPanel graph, JDialog dialog) {
        super();
        this.frame = frame;
        this.graph = graph;
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
        IpScanThread[] scanThreads = graph.getScanThreads();
        // A null array and null slots are skipped; a nonzero MainFrame.controlFlag stops the loop
        // after the first slot.
        if (scanThreads != null) {
            for (int i = 0; i < scanThreads.length; i++) {
                if (scanThreads[i] != null) {
                    scanThreads[i].cancel();
                }

                if (MainFrame.controlFlag != 0) {
                    break;
                }
            }
        }

        dialog.dispose();
    }
}
