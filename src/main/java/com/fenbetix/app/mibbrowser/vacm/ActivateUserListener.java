package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up "Activate User": sets the selected user active.
 */
class ActivateUserListener implements ActionListener {
    final VacmPanel panel;

    ActivateUserListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.enableUser();
    }
}
