/*
 * Confirms an SnmpSetDialog: when MainFrame.controlFlag is zero it runs the dialog's validation
 * and stays open on failure, otherwise it marks the dialog confirmed and disposes it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    final SnmpSetDialog dialog;

    OkActionListener(SnmpSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SnmpSetDialog dialog = this.dialog;
        // With a nonzero controlFlag validation is skipped and the dialog closes without confirmed
        // being set.
        if (MainFrame.controlFlag == 0) {
            if (!SnmpSetDialog.validate(dialog)) {
                return;
            }
            this.dialog.confirmed = true;
            dialog = this.dialog;
        }
        dialog.dispose();
    }
}
