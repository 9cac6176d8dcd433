/*
 * Enables the dialog's user, authentication and privacy fields only while index 2 of the version
 * combo is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpVersionListener implements ActionListener {
    final MibBrowserOptionsDialog dialog;

    SnmpVersionListener(MibBrowserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        int mode = BuildMode.getMode();
        int index = this.dialog._snmpVersion.getSelectedIndex();
        if (mode != 0) {
            // Index 2 enables all five fields and returns; any other index disables them.
            if (index == 2) {
                this.dialog._v3User.setEnabled(true);
                this.dialog._authAlgorithm.setEnabled(true);
                this.dialog._authPwd.setEnabled(true);
                this.dialog._privacyAlgorithm.setEnabled(true);
                this.dialog._privacyPwd.setEnabled(true);
                return;
            }
            this.dialog._v3User.setEnabled(false);
            this.dialog._authAlgorithm.setEnabled(false);
            this.dialog._authPwd.setEnabled(false);
            this.dialog._privacyAlgorithm.setEnabled(false);
        }

        // Reached for every index other than 2 and always in mode 0. In mode 0 only the privacy
        // password is disabled, and the other four fields stay as they were.
        this.dialog._privacyPwd.setEnabled(false);
    }
}
