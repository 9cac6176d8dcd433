/*
 * Window listener that, when the trap receiver settings dialog is being closed, drops the three
 * static setting-panel references held by SettingTabs. It does not dispose the dialog itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClearSettingPanelsOnCloseListener extends WindowAdapter
{
    ClearSettingPanelsOnCloseListener(TrapReceiverSettingsDialog trapreceiversettingsdialog)
    {
        dialog = trapreceiversettingsdialog;
    }

    public void windowClosing(WindowEvent e)
    {
        SettingTabs._generalSettingPanel = null;
        SettingTabs._smtpSettingPanel = null;
        SettingTabs._snmpSettingPanel = null;
    }

    final TrapReceiverSettingsDialog dialog;
}
