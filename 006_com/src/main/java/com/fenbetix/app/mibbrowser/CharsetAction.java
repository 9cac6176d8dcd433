/*
 * Stores the selected index of the Options dialog's charset combo through a static
 * MibBrowserConfig setter; the index is passed, not a charset name.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the charset selected in the Options dialog.
 */
class CharsetAction implements ActionListener {
	private final OptionsDialog dialog;

	CharsetAction(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		MibBrowserConfig.setCharset(OptionsDialog.getCharsetCombo(dialog).getSelectedIndex());
	}
}
