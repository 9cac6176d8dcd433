/*
 * Closes the trap receiver settings dialog by clearing the three static tab panels in
 * SettingsTabRegistry and then disposing the dialog given to the constructor.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseSettingsListener
implements ActionListener {
    final TrapReceiverSettingsDialog _d;

    CloseSettingsListener(TrapReceiverSettingsDialog trapReceiverSettingsDialog) {
        this._d = trapReceiverSettingsDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Clearing these static references means the next settings dialog finds them null rather
        // than pointing at panels of the disposed one.
        SettingsTabRegistry._generalSettingPanel = null;
        SettingsTabRegistry._smtpSettingPanel = null;
        SettingsTabRegistry._snmpSettingPanel = null;
        this._d.dispose();
    }
}
