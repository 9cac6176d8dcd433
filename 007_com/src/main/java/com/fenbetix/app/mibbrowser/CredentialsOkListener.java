/*
 * Confirms the SNMPv3 user form. An empty username is rejected with an error box. Otherwise the
 * user is registered through the dialog's trapSender, the result is stored in userResult, and the
 * dialog is marked confirmed before it is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class CredentialsOkListener implements ActionListener{
    final SnmpV3TrapSenderDialog dialog;
    
    CredentialsOkListener(SnmpV3TrapSenderDialog dialog){
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Returning here keeps the dialog open so the name can be filled in.
        if (dialog.usernameField.getText().equals("")) {
            JOptionPane.showMessageDialog(dialog, "Username is required.", "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Combo selections are passed as their toString text, so each box needs a selected item;
        // with none, getSelectedItem returns null and this call throws. Passwords are copied from
        // their char arrays into Strings.
        dialog.userResult = dialog.trapSender.addUser(
            dialog.usernameField.getText(), "",
            dialog.authProtocolBox.getSelectedItem().toString(),
            new String(dialog.authPasswordField.getPassword()),
            dialog.privacyProtocolBox.getSelectedItem().toString(),
            new String(dialog.privacyPasswordField.getPassword()),
            dialog.securityLevelBox.getSelectedItem().toString());
        dialog.confirmed = true;
        dialog.dispose();
    }
}
