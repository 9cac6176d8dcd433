/*
 * Builds a TrapReceiverSettingsDialog owned by the main frame and sets its title on each action
 * event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSettingsListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        TrapReceiverSettingsDialog dialog = new TrapReceiverSettingsDialog(MainFrame.getFrame());
        dialog.setTitle("Trap Receiver Settings");
    }
}
