package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar "Delete": destroys the selected user.
 */
class DeleteListener implements ActionListener {
    final VacmPanel panel;

    DeleteListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.deleteUser();
    }
}
