/*
 * Keeps the trap sender's enterprise and specific fields in step with the generic-trap choice,
 * copying the combo index into the static TrapSender._generic and, with a nonzero mode, choosing
 * field states from that index and whether TrapSender._trapType is "SNMPv1 Trap".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapGenericChangeListener
implements ActionListener {
    final TrapSender _d;

    TrapGenericChangeListener(TrapSender trapSender) {
        this._d = trapSender;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int mode = BuildMode.getMode();
        int isV1 = TrapSender._trapType.equals("SNMPv1 Trap") ? 1 : 0;
        TrapSender._generic = this._d._genericBox.getSelectedIndex();
        // holds the generic type first, later the v1 flag
        int check = TrapSender._generic;
        specificSettings: {
            if (mode != 0) {
                // Generic index 6 enables the specific field only for SNMPv1; for other types it
                // just makes the enterprise field editable.
                if (check == 6) {
                    if (isV1 != 0) {
                        this._d._specificText.setEnabled(true);
                        this._d._specificLabel.setEnabled(true);
                        if (mode != 0) {
                            break specificSettings;
                        }
                    }
                    this._d._enterpriseText.setEditable(true);
                    if (mode != 0) {
                        break specificSettings;
                    }
                }
                check = isV1;
            }
            // Example: generic 2 with an SNMPv2 type gives check 0, so the enterprise text is
            // emptied and locked and specific resets to "0".
            if (check == 0) {
                this._d._enterpriseText.setText("");
                this._d._enterpriseText.setEditable(false);
            }
            this._d._specificText.setText("0");
            this._d._specificText.setEnabled(false);
            this._d._specificLabel.setEnabled(false);
        }
        // For SNMPv1 the enterprise field ends up editable whatever generic index was picked.
        if (isV1 != 0) {
            this._d._enterpriseText.setEditable(true);
        }
    }
}
