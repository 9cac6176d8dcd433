package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up "Clone User": clones the selected user.
 */
class CloneUserListener implements ActionListener {
    final VacmPanel panel;

    CloneUserListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.cloneUser();
    }
}
