/*
 * Disposes the dialog it was given when fired. Unlike CredentialsOkListener, it leaves the
 * dialog's confirmed flag and userResult untouched.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final SnmpV3TrapSenderDialog dialog;
    
    CancelListener(SnmpV3TrapSenderDialog dialog){
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
