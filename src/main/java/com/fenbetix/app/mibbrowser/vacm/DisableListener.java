package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar "Deactivate": sets the selected user notInService.
 */
class DisableListener implements ActionListener {
    final VacmPanel panel;

    DisableListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.disableUser();
    }
}
