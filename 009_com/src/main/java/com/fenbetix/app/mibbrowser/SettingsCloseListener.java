/*
 * Closes the trap receiver settings dialog: it first sets the general, SMTP and SNMP panel fields
 * held statically in SettingTabs to null, then disposes the owning dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsCloseListener implements ActionListener {
    final TrapReceiverSettingsDialog this$0;

    SettingsCloseListener(TrapReceiverSettingsDialog trapreceiversettingsdialog) {
        this$0 = trapreceiversettingsdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        SettingTabs._generalSettingPanel = null;
        SettingTabs._smtpSettingPanel = null;
        SettingTabs._snmpSettingPanel = null;
        this$0.dispose();
    }
}
