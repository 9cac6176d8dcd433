/*
 * Action listener that disposes the DefaultSettingsDialog passed to its constructor when the
 * action fires; nothing on the dialog is read or stored.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close the dialog.
 *
 */
class CancelListener2 implements ActionListener {

    final DefaultSettingsDialog dialog;

    CancelListener2(DefaultSettingsDialog d) {
        dialog = d;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
