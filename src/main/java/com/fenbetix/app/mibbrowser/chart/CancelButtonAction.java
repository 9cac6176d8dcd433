package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the snapshot settings dialog: closes it without saving.
 */
class CancelButtonAction implements ActionListener
{
	final SettingsDialog _owner;

	CancelButtonAction(SettingsDialog owner)
	{
		_owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		_owner.dispose();
	}
}
