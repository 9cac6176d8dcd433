package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up "Deactivate User": sets the selected user notInService.
 */
class DeactivateUserListener implements ActionListener {
    final VacmPanel panel;

    DeactivateUserListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.disableUser();
    }
}
