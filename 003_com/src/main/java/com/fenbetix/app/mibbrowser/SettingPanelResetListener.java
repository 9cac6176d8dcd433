/*
 * When the settings dialog starts closing, this listener sets the general, SMTP and SNMP panel
 * fields of SettingsTabs to null. It does not dispose the dialog itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingPanelResetListener extends WindowAdapter
{
    final SettingsDialog settingsDialog;

    SettingPanelResetListener(SettingsDialog settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        SettingsTabs._generalSettingPanel = null;
        SettingsTabs._smtpSettingPanel = null;
        SettingsTabs._snmpSettingPanel = null;
    }
}
