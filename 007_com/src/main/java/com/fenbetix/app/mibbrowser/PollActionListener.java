/*
 * Action listener that stops an activity. While ResultTableModel.altColumns is false it calls
 * MibBrowserController.stopComparing and, with MainFrame.controlFlag zero, returns; otherwise it
 * aborts the running query through QueryManager. Any exception is logged and not passed on.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PollActionListener implements ActionListener {
    PollActionListener() {
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            if (!ResultTableModel.altColumns) {
                MibBrowserController.stopComparing();
                if (MainFrame.controlFlag == 0) {
                    return;
                }
            }

            QueryManager.abortQuery();
        } catch (Exception e) {
            Logger.a(e.getMessage(), e);
        }

    }
}
