/*
 * Disposes the CloseableDialog given at construction whenever an action event arrives, ignoring
 * the event's contents.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    CloseDialogListener(CloseableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

    private final CloseableDialog dialog;
}
