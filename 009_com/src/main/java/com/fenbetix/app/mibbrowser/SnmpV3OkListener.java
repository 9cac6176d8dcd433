/*
 * Handles OK in the SNMPv3 parameters dialog: it checks that a username was entered, copies the
 * dialog fields into its trap properties, records whether they changed and closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SnmpV3OkListener implements ActionListener {
    final SnmpV3ParamsDialog this$0;

    SnmpV3OkListener(SnmpV3ParamsDialog snmpv3paramsdialog) {
        this$0 = snmpv3paramsdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        String state[] = RuntimeState.getState();
        if (state == null) {
            // An empty username shows an error and returns before dispose, so the dialog stays
            // open.
            if (this$0._username.getText().equals("")) {
                JOptionPane.showMessageDialog(this$0, "Username is required.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The boolean result of set becomes _isChanged; passwords are turned from char arrays
            // into Strings and the second argument is always empty.
            this$0._isChanged = this$0._trapProp.set(this$0._username.getText(), "", this$0._auth.getSelectedItem().toString(), new String(this$0._authPasswd.getPassword()), this$0._priv.getSelectedItem().toString(), new String(this$0._privPasswd.getPassword()), this$0._securityLevel.getSelectedItem().toString());
            this$0._isOk = true;
        }
        this$0.dispose();
    }
}
