/*
 * Confirms the SNMP set dialog only when validateValues succeeds, marking it accepted and
 * disposing it; otherwise the dialog stays open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseOnConfirmListener
implements ActionListener {
    final SnmpSetDialog dialog;

    CloseOnConfirmListener(SnmpSetDialog snmpSetDialog) {
        this.dialog = snmpSetDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.validateValues()) {
            this.dialog.accepted = true;
            this.dialog.dispose();
        }
    }
}
