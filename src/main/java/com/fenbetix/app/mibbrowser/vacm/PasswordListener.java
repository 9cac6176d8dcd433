package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar "Password": opens the password dialog with the key type left to the user.
 */
class PasswordListener implements ActionListener {
    final VacmPanel panel;

    PasswordListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.changePassword(PasswordChangeDialog.TYPE_UNKNOWN);
    }
}
