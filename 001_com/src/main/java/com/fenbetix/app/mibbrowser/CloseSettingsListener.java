/*
 * Closes the trap receiver settings dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseSettingsListener implements ActionListener {
    final TrapReceiverSettingsDialog owner;

    CloseSettingsListener(TrapReceiverSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The three static panel fields shared through SettingTabs are cleared before disposal, so
        // no reference to those panels survives in them.
        SettingTabs._generalSettingPanel = null;
        SettingTabs._smtpSettingPanel = null;
        SettingTabs._snmpSettingPanel = null;
        owner.dispose();
    }
}
