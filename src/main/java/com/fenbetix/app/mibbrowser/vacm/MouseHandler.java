package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar "Activate": sets the selected user active.
 */
class MouseHandler implements ActionListener {
    final VacmPanel panel;

    MouseHandler(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.enableUser();
    }
}
