/*
 * Closes the watch edit dialog by disposing it when its action fires; no field values are read or
 * stored.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    final EditWatchDialog dialog;

    CloseDialogListener(EditWatchDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
