/*
 * Opens a new SnmpDialog for each action and, once setVisible returns, copies the dialog's record
 * into the frame's trapRecord, replacing what was there.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectDialogListener implements ActionListener {
    final BrowserFrame frame;

    SelectDialogListener(BrowserFrame browserFrame) {
        this.frame = browserFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        SnmpDialog config = new SnmpDialog();

        // Show dialog
        config.setVisible(true);

        // Store the dialog's result in the frame
        this.frame.trapRecord = config.getRecord();
    }
}
