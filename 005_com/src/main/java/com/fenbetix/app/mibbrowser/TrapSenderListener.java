/*
 * Action listener that passes every action event to TrapSender.handleAction with the sender given
 * at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderListener implements ActionListener {

	final TrapSender sender;

    TrapSenderListener(TrapSender sender) {
		this.sender = sender;
    }

    public void actionPerformed(ActionEvent event) {
        TrapSender.handleAction(sender);
    }

}
