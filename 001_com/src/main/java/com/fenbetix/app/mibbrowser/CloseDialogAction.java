/*
 * Closes the settings dialog it was built with by disposing it when the action fires, without
 * saving anything.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction implements ActionListener {
    final SettingsDialog dialog;

    CloseDialogAction(SettingsDialog dialog) {
        this.dialog = dialog;
    }   //end CloseDialogAction

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
