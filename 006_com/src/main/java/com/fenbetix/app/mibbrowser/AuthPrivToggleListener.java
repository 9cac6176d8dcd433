/*
 * Enables the SNMPv3 user, authentication and privacy fields of a DialogWindowHolder only while
 * its version combo has index 2 selected, and disables all five otherwise. Every combo change
 * passes through here, so the fields always follow the current selection.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthPrivToggleListener implements ActionListener {
	private final DialogWindowHolder panel;

	AuthPrivToggleListener(DialogWindowHolder panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		int selectedIndex = DialogWindowHolder.getVersionCombo(panel).getSelectedIndex();
		// Index 2 is the third combo entry. Any other index, including -1 when nothing is
		// selected, disables the fields.
		if (selectedIndex == 2) {
			DialogWindowHolder.getDefaultUserField(panel).setEnabled(true);
			DialogWindowHolder.getDefaultAuthCombo(panel).setEnabled(true);
			DialogWindowHolder.getDefaultAuthPwdField(panel).setEnabled(true);
			DialogWindowHolder.getDefaultPrivCombo(panel).setEnabled(true);
			DialogWindowHolder.getDefaultPrivPwdField(panel).setEnabled(true);
		} else {
			DialogWindowHolder.getDefaultUserField(panel).setEnabled(false);
			DialogWindowHolder.getDefaultAuthCombo(panel).setEnabled(false);
			DialogWindowHolder.getDefaultAuthPwdField(panel).setEnabled(false);
			DialogWindowHolder.getDefaultPrivCombo(panel).setEnabled(false);
			DialogWindowHolder.getDefaultPrivPwdField(panel).setEnabled(false);
		}
	}
}
