package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapEnterpriseStateListener implements ActionListener {

    final TrapSender this$0;

    TrapEnterpriseStateListener(TrapSender this$0) {
        this.this$0 = this$0;
    }

    /**
     * Updates the enterprise and specific fields when the generic choice changes. The index is
     * stored in TrapSender._generic first.
     */
    public void actionPerformed(ActionEvent evt) {
        String state[] = RuntimeState.getState();
        boolean isSnmpV1 = TrapSender._trapType.equals("SNMPv1 Trap");
        TrapSender._generic = this$0._genericBox.getSelectedIndex();
        int i = TrapSender._generic;
        fieldStates: {
            if (state == null) {
                // Index 6 enables the specific field for SNMPv1, or makes the enterprise field
                // editable for other types.
                if (i == 6) {
                    if (isSnmpV1) {
                        this$0._specificText.setEnabled(true);
                        this$0._specificLabel.setEnabled(true);
                        if (state == null) break fieldStates;
                    }
                    this$0._enterpriseText.setEditable(true);
                    if (state == null) break fieldStates;
                }
                i = isSnmpV1 ? 1 : 0;
            }
            // Any other index empties and locks a non-v1 enterprise field, and resets specific to
            // 0, disabled.
            if (i == 0) {
                this$0._enterpriseText.setText("");
                this$0._enterpriseText.setEditable(false);
            }
            this$0._specificText.setText("0");
            this$0._specificText.setEnabled(false);
            this$0._specificLabel.setEnabled(false);
        }
        // For SNMPv1 the enterprise field is always left editable.
        if (isSnmpV1) this$0._enterpriseText.setEditable(true);
    }
}
