package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the snapshot settings dialog: saves and applies the settings. The dialog closes
 * only when they pass its checks.
 */
class OkButtonAction implements ActionListener
{
	final SettingsDialog _owner;

	OkButtonAction(SettingsDialog owner)
	{
		_owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		_owner.applySettingData();
	}
}
