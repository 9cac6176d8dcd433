/*
 * Closes the SNMP set dialog without touching its accepted flag, so the flag keeps whatever value
 * it already had.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeSetDialogListener
implements ActionListener {
    final SnmpSetDialog dialog;

    DisposeSetDialogListener(SnmpSetDialog snmpSetDialog) {
        this.dialog = snmpSetDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.dispose();
    }
}
