/*
 * Clears the three settings panels cached in SettingsTabs, so the next call to each getter builds
 * a fresh panel. It then disposes the settings dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Discards the cached settings tabs and closes the settings dialog.
 *
 */
class ResetSettingsAction implements ActionListener
{
  final SettingsDialog settingsDialog;

  ResetSettingsAction(SettingsDialog s)
  {
    this.settingsDialog = s;
  }


  public void actionPerformed(ActionEvent ae)
  {
    SettingsTabs._generalSettingPanel = null;
    SettingsTabs._smtpSettingPanel = null;
    SettingsTabs._snmpSettingPanel = null;
    settingsDialog.dispose();
  }
}
