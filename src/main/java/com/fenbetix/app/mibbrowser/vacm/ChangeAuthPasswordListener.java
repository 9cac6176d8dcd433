package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up "Change Authentication Password".
 */
class ChangeAuthPasswordListener implements ActionListener {
    final VacmPanel panel;

    ChangeAuthPasswordListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.changePassword(PasswordChangeDialog.TYPE_AUTH);
    }
}
