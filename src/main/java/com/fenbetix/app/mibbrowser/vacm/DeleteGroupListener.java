package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Delete Group" button.
 */
class DeleteGroupListener implements ActionListener {
    final VacmPanel panel;

    DeleteGroupListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.deleteVacmGroup();
    }
}
