/*
 * Handles the OK button of the password change dialog. It checks the old password, the new
 * password and the dialog's SNMPv3 agent settings in turn. At the first failure it shows an error
 * message and keeps the dialog open. It closes the dialog once the dialog's changePassword call
 * reports success.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ChangePasswordOkListener implements ActionListener {
    final PasswordChangeDialog dialog;// validates the fields, then changes the password

    ChangePasswordOkListener(final PasswordChangeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int[] lastOid = VacmPanel.getLastOid();
        // The length is measured after trim(), so a field holding only spaces has length 0 and is
        // rejected.
        int length = this.dialog._oldPasswd.getText().trim().length();
        if (lastOid == null) {
            if (length < 8) {
                JOptionPane.showMessageDialog(this.dialog,
                        MibBrowserUtil.getString("Old password field cannot be empty"), "Error", 0);
                return;
            }

            length = this.dialog._newPasswd.getText().trim().length();
        }

        if (length < 8) {
            JOptionPane.showMessageDialog(this.dialog,
                    MibBrowserUtil.getString("New password field is shorter than 8 characters."), "Error", 0);
            return;
        }

        if (lastOid == null) {
            // The settings are filled in through EditAgentPropertiesListener.
            if (this.dialog._agentProperties == null) {
                JOptionPane.showMessageDialog(this.dialog,
                        MibBrowserUtil.getString("SNMPv3 parameters need to be configured."), "Error", 0);
                return;
            }

            // A false result returns before dispose, leaving the dialog open for another try.
            if (!this.dialog.changePassword()) {
                return;
            }
        }

        this.dialog.dispose();
    }
}
