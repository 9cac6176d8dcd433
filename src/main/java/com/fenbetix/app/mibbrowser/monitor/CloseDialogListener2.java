/*
 * Closes the SettingsDialog given to its constructor on each action event, without saving any
 * field values.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the settings dialog.
 */
class CloseDialogListener2 implements ActionListener {
    final SettingsDialog dialog;

    CloseDialogListener2(SettingsDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
