package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A new group chosen in the VACM group combo box.
 */
class GroupComboListener implements ActionListener {
    final VacmPanel panel;

    GroupComboListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.vacmGroupSelectionChanged();
    }
}
