/*
 * Creates a new TrapReceiverSettingsDialog over the main frame on each action; the stored panel is
 * not used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenFrameAction implements ActionListener {
    final TrapReceiverPanel owner;

    OpenFrameAction(TrapReceiverPanel panel) {
        this.owner = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        new TrapReceiverSettingsDialog(MainFrame.getFrame());
    }
}
