package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the password dialog window disposes it.
 */
class DialogWindowListener extends WindowAdapter {
    final PasswordChangeDialog dialog;

    DialogWindowListener(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }
}
