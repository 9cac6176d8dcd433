/*
 * Forwards the button action to the static TrapSender.send, with the sender given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSendListener implements ActionListener {
    final TrapSender sender;

    TrapSendListener(TrapSender sender) {
        this.sender = sender;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TrapSender.send(sender);
    }
}
