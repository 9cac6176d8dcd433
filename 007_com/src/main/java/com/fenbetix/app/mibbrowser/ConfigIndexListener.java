/*
 * Action listener that makes the entry chosen in the dialog's configuration combo box the active
 * BrowserConfig entry, passing its selected index.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigIndexListener implements ActionListener
{
	final OwnerDialog panel;

	ConfigIndexListener(OwnerDialog panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {

		BrowserConfig.setActiveIndex(this.panel.configCombo.getSelectedIndex());
	}
}
