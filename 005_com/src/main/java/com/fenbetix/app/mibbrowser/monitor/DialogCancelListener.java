/*
 * Disposes the held WatchPollDialog on any action event it receives, without reading any of the
 * dialog's fields first.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {
    final WatchPollDialog dialog;

    DialogCancelListener(WatchPollDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }
}
