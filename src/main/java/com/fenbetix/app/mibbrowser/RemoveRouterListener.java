/*
 * Removes the selected router entry from the settings dialog's combo. When nothing is selected,
 * the index is -1.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveRouterListener implements ActionListener {
	final SettingsDialog outer;

	RemoveRouterListener(SettingsDialog settingsDialog) {
		outer = settingsDialog;
	}

	public void actionPerformed(ActionEvent e) {
		int index = outer._routers.getSelectedIndex();
		if(index >= 0) {
			outer._routers.removeItemAt(index);
		}
	}
}
