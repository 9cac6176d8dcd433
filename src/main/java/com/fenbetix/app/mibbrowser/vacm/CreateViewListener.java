package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Create View" button.
 */
class CreateViewListener implements ActionListener {
    final VacmPanel panel;

    CreateViewListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.createVacmView();
    }
}
