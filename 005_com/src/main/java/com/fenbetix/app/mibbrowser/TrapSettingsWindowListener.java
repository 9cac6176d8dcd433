/*
 * On a window-closing event for the trap settings dialog, sets SettingsManager's general, SMTP and
 * SNMP shared panel fields to null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TrapSettingsWindowListener extends WindowAdapter
{
	final TrapSettingsDialog2 tsDialog;

	TrapSettingsWindowListener(TrapSettingsDialog2 d)
	{
		tsDialog = d;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		//Clear the shared setting panels.
		SettingsManager._generalSettingPanel = null;
		SettingsManager._smtpSettingPanel = null;
		SettingsManager._snmpSettingPanel = null;
	}
}
