/*
 * Updates the enterprise and specific fields when the generic trap index changes. It stores the
 * index in TrapSender._generic and decides by that index and by the type last stored in
 * TrapSender._trapType.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapEnterpriseStateListener implements ActionListener {

    final TrapSender trapSender;

    TrapEnterpriseStateListener(TrapSender trapSender) {
        this.trapSender = trapSender;
    }

    public void actionPerformed(ActionEvent evt) {
        String state[] = RuntimeState.getState();
        boolean isSnmpV1 = TrapSender._trapType.equals("SNMPv1 Trap");
        TrapSender._generic = trapSender._genericBox.getSelectedIndex();
        int i = TrapSender._generic;
        // Generic 6 on SNMPv1 enables the specific fields, and on any other type makes the
        // enterprise field editable; any other index clears and locks the enterprise field for
        // non-v1 types, and in every case resets specific to "0" and disables it.
        fieldStates: {
            if (state == null) {
                if (i == 6) {
                    if (isSnmpV1) {
                        trapSender._specificText.setEnabled(true);
                        trapSender._specificLabel.setEnabled(true);
                        if (state == null) break fieldStates;
                    }
                    trapSender._enterpriseText.setEditable(true);
                    if (state == null) break fieldStates;
                }
                i = isSnmpV1 ? 1 : 0;
            }
            if (i == 0) {
                trapSender._enterpriseText.setText("");
                trapSender._enterpriseText.setEditable(false);
            }
            trapSender._specificText.setText("0");
            trapSender._specificText.setEnabled(false);
            trapSender._specificLabel.setEnabled(false);
        }
        // For SNMPv1 the enterprise field ends up editable whatever the index.
        if (isSnmpV1) trapSender._enterpriseText.setEditable(true);
    }
}
