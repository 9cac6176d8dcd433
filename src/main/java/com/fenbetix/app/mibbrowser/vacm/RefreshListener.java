package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar "Refresh": reloads the user list and the VACM details.
 */
class RefreshListener implements ActionListener {
    final VacmPanel panel;

    RefreshListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.refresh();
    }
}
