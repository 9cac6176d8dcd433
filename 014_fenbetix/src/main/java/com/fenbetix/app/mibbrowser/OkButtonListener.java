/*
 * Handles the OK button of an SnmpV3ParamsDialog. When MainFrame.flowFlag is false, an empty
 * username shows an error and keeps the dialog open; otherwise every field is pushed into the
 * dialog's listener, and the dialog is marked confirmed and disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkButtonListener implements ActionListener
{
    final SnmpV3ParamsDialog dialog;

    OkButtonListener(SnmpV3ParamsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        SnmpV3ParamsDialog current = this.dialog;
        if (MainFrame.flowFlag) {
            current.dispose();
        } else if (this.dialog.usernameField.getText().equals("")) {
            JOptionPane.showMessageDialog(this.dialog, "Username is required.", "Error", 0);
        } else {
            // Password characters are copied into Strings, the second argument is always empty,
            // and the return value of set is kept in validated, separate from confirmed.
            this.dialog.validated = this.dialog.listener.set(this.dialog.usernameField.getText(), "", this.dialog.authProtocolBox.getSelectedItem().toString(), new String(this.dialog.authPasswordField.getPassword()), this.dialog.privProtocolBox.getSelectedItem().toString(), new String(this.dialog.privPasswordField.getPassword()), this.dialog.securityLevelBox.getSelectedItem().toString());
            this.dialog.confirmed = true;
            current = this.dialog;
            current.dispose();
        }
    }
}
