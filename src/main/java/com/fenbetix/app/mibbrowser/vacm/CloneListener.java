package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar "Clone": clones the selected user.
 */
class CloneListener implements ActionListener {
    final VacmPanel panel;

    CloneListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.cloneUser();
    }
}
