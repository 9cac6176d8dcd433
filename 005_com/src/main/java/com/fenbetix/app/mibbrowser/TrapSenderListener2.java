/*
 * Forwards each action event to TrapSender.handleAction for the sender it was built with. The
 * event object is not used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderListener2 implements ActionListener {
    final TrapSender sender;

    TrapSenderListener2(TrapSender sender) {
        this.sender = sender;
    }

    public void actionPerformed(ActionEvent event) {
        TrapSender.handleAction(this.sender);
    }
}
