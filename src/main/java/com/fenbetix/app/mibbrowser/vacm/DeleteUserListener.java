package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pop-up "Delete User": destroys the selected user.
 */
class DeleteUserListener implements ActionListener {
    final VacmPanel panel;

    DeleteUserListener(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.deleteUser();
    }
}
