package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Delete View" button.
 */
class DeleteViewListener implements ActionListener {
    final VacmPanel panel;

    DeleteViewListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.deleteVacmView();
    }
}
