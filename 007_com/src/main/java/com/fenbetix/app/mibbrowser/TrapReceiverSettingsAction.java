/*
 * Each time the action fires, creates a TrapReceiverDialog owned by the main frame and sets its
 * title to Trap Receiver Settings.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrapReceiverSettingsAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        TrapReceiverDialog trapReceiverDialog = new TrapReceiverDialog(MainFrame.getFrame());
        trapReceiverDialog.setTitle("Trap Receiver Settings");
    }
}
