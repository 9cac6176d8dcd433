/*
 * Disposes the trap sender dialog through the static TrapSender._trapSenderDlg field, not through
 * the TrapSender instance passed to the constructor.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTrapSenderListener
implements ActionListener {
    final TrapSender sender;

    CloseTrapSenderListener(TrapSender trapSender) {
        this.sender = trapSender;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        TrapSender._trapSenderDlg.dispose();
    }
}
