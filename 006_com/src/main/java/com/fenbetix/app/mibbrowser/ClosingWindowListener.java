/*
 * Handles the closing of the scan dialog. When MainFrame.mode is 0, it asks each non-null scan
 * thread from the SubnetScanPanel to end and then disposes the dialog. The mode is checked again
 * before and after each thread. If it is nonzero before a thread is ended, the method returns
 * without disposing the dialog. If it changes after a thread is ended, the loop stops and the
 * dialog is still disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class ClosingWindowListener extends WindowAdapter {
    private final SubnetScanPanel threadGroup;
    private final JDialog     dialog;
    private final NetworkDiscoveryDialogTask parentWindow;


    ClosingWindowListener(NetworkDiscoveryDialogTask task, SubnetScanPanel panel, JDialog dialog) {
        parentWindow = task;
        threadGroup = panel;
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {

        int index = 0;

        // A null array or null entries are skipped, so the dialog can close even when no scan
        // threads exist.
        SubnetScanThread[] threads = threadGroup.getThreads();
        if (MainFrame.mode == 0) {
            if (threads != null) {
                for (index = 0; index < threads.length; index++) {

                    if (MainFrame.mode != 0) {
                        return;
                    }

                    if (threads[index] != null) {
                        threads[index].end();
                    }

                    if (MainFrame.mode != 0) {
                        break;
                    }
                }
            }

            dialog.dispose();
        }
    }
}
