package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler that builds a new TrapFrame owned by the main frame on each event, so repeated
 * clicks create separate frames.
 */
class OpenDialogListener implements ActionListener {
    final TrapReceiverPanel trapPanel;

    OpenDialogListener(TrapReceiverPanel receiverPanel) {
        this.trapPanel = receiverPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new TrapFrame(MainFrame.getFrame());
    }
}
