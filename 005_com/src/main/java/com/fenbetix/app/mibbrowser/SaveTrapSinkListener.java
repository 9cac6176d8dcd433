/*
 * Saves SNMPv3 trap sink settings from a TrapSettingsDialog. It validates the input, builds an
 * SnmpV3TrapSink from the dialog's fields and combo selections, stores the sink on the dialog and
 * in the main configuration, marks the dialog confirmed and closes it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveTrapSinkListener implements ActionListener {
	final TrapSettingsDialog dialog;

	SaveTrapSinkListener(TrapSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		TrapSettingsDialog dlg;
		dlg = dialog;
		// When MainFrame.flowFlag is clear, a failed validateInput returns early and leaves the
		// dialog open for correction.
		if (!MainFrame.flowFlag) {
			if (TrapSettingsDialog.validateInput(dlg) == true) {
				dlg = dialog;
			} else {
				return;
			}
		}
		String user = dlg.userField.getText().trim();
		// The host text passes through resolveHost before it goes into the sink.
		String host = TrapSettingsDialog.resolveHost(dialog, dialog.hostField.getText().trim());
		String securityLevel = dialog.securityLevelCombo.getSelectedItem().toString();
		String authPassword = dialog.authPasswordField.getText().trim();
		String privacyPassword = dialog.privacyCombo.getSelectedItem().toString();
		String context = dialog.contextField.getText().trim();
		SnmpV3TrapSink sink = new SnmpV3TrapSink(user, host, securityLevel,
				authPassword, privacyPassword, context, "");
		// The sink and the confirmation flag are set before dispose, so code that reads them after
		// the dialog closes sees the saved values.
		dialog.trapSink = sink;
		MainFrame.getConfig().saveSnmpV3TrapSink(sink);
		TrapSettingsDialog.setConfirmed(dialog, true);
		dialog.dispose();
	}
}
