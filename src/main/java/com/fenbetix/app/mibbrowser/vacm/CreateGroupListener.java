package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Create Group" button.
 */
class CreateGroupListener implements ActionListener {
    final VacmPanel panel;

    CreateGroupListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.createVacmGroup();
    }
}
