/*
 * Closes the poll settings dialog by disposing it, without copying any field values into the
 * stored settings.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final PollSettingsDialog dialog;

    CancelListener(PollSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
