package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Settings button of the Cisco snapshot tool bar: opens the panel's settings dialog.
 */
class SettingsButtonAction implements ActionListener
{
	final CiscoSnapshotPanel _owner;

	SettingsButtonAction(CiscoSnapshotPanel owner)
	{
		_owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		_owner.openSettingDialog();
	}
}
