package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up "Change Privacy Password".
 */
class ChangePrivacyPasswordListener implements ActionListener {
    final VacmPanel panel;

    ChangePrivacyPasswordListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.changePassword(PasswordChangeDialog.TYPE_PRIV);
    }
}
