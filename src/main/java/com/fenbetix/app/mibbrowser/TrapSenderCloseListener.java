/*
 * On any action, disposes the dialog held in the static field TrapSender._trapSenderDlg.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderCloseListener implements ActionListener {
    final TrapSender trapSender;

    TrapSenderCloseListener(final TrapSender trapSender) {
        this.trapSender = trapSender;
    }

    public void actionPerformed(ActionEvent e) {
        TrapSender._trapSenderDlg.dispose();
    }
}
