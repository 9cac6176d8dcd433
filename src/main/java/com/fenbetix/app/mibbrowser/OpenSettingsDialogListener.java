/*
 * Creates a new TrapReceiverSettingsDialog owned by the main frame on each click and keeps no
 * reference to it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSettingsDialogListener
implements ActionListener {
    final AppContext panel;

    OpenSettingsDialogListener(AppContext appContext) {
        this.panel = appContext;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        new TrapReceiverSettingsDialog(MainFrame.getFrame());
    }
}
