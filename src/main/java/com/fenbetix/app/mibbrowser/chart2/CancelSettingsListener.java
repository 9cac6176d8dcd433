package com.fenbetix.app.mibbrowser.chart2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the settings dialog.
 */
class CancelSettingsListener implements ActionListener {
	final PortSettingsDialog settingsDialog;

	CancelSettingsListener(PortSettingsDialog settingsDialog) {
		this.settingsDialog = settingsDialog;
	}

	public void actionPerformed(ActionEvent cancelEvent) {
		settingsDialog.dispose();
	}
}
