package com.fenbetix.app.mibbrowser.vacm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the clone dialog: closes it with isOk() still false.
 */
class CancelListener implements ActionListener {
    final CloneUserDialog dialog;

    CancelListener(CloneUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
