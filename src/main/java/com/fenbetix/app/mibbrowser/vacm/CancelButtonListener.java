package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the password dialog: closes it without changing anything.
 */
class CancelButtonListener implements ActionListener {
    final PasswordChangeDialog dialog;

    CancelButtonListener(PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
