/*
 * Opens the actions configuration dialog over the edit dialog, handing it the dialog's current
 * _actions value.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionsListener implements ActionListener {
    final EditWatchDialog dialog;

    OpenActionsListener(EditWatchDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ConfigureActionsDialog d = new ConfigureActionsDialog(dialog, dialog._actions);
        d.setVisible(true);
    }
}
