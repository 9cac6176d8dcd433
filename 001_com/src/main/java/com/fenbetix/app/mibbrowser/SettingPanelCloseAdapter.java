/*
 * When the trap receiver settings dialog is closing, clears the static references SettingTabs
 * holds to its general, SMTP and SNMP panels; the stored dialog is not read here.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingPanelCloseAdapter extends WindowAdapter{
	final TrapReceiverSettingsDialog dialog;
	
	SettingPanelCloseAdapter(TrapReceiverSettingsDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	public void windowClosing(WindowEvent we){
		SettingTabs._generalSettingPanel = null;
		SettingTabs._smtpSettingPanel = null;
		SettingTabs._snmpSettingPanel = null;
	}
}
