/*
 * OK listener of SnmpTrapSenderDialog. It builds an SnmpUserInfo from the trimmed form fields,
 * stores it as the dialog's userInfo and in the config, then closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveTrapListener implements ActionListener {
    final SnmpTrapSenderDialog owner;

    SaveTrapListener(SnmpTrapSenderDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Invalid input leaves the dialog open and saves nothing.
        if (owner.isInputValid() == false) {
            return;
        }
        String userName = owner.userField.getText().trim();
        // The context text goes through the dialog's resolveContext before use.
        String newContext = owner.resolveContext(owner.contextField.getText().trim());
        String authProtocol = owner.authProtocolBox.getSelectedItem().toString();
        String authPassword = owner.authPasswordField.getText().trim();
        String privacyProtocol = owner.privacyProtocolBox.getSelectedItem().toString();
        String privacyPassword = owner.privacyPasswordField.getText().trim();
        SnmpUserInfo newUser = new SnmpUserInfo(userName, newContext, authProtocol, authPassword, privacyProtocol, privacyPassword, "");
        owner.userInfo = newUser;
        MainFrame.getConfig().add(newUser);
        owner.dispose();
    }
}
