/*
 * Fills the suppression trap OID field of a trap rule dialog from a trap picker. The picker is
 * created once and kept on the rule dialog, so later opens reuse it, and a cancel leaves the field
 * unchanged.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.dialogs.TrapSelectionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSuppressionOidListener implements ActionListener {

	final TrapRuleDialog dialog;

	OpenSuppressionOidListener(TrapRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (dialog._mibBrowser == null) {
			// The same field is filled by the trap OID listener, so both buttons share one picker
			// instance.
			dialog._mibBrowser = new TrapSelectionDialog();
		}
		dialog._mibBrowser.openForTrapSelection(MainFrame.getFrame());
		if (!dialog._mibBrowser.isOK()) { // Canceled
			return;
		}
		dialog._suppressionTrapOID.setText(dialog._mibBrowser.getOID());
	}
}
