/*
 * Clears the status label, then either clears or builds the detail panel, depending on input
 * validation.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValidatingActionListener implements ActionListener {
	final lo outer;

	ValidatingActionListener(lo tableViewPanel) {
		outer = tableViewPanel;
	}

	public void actionPerformed(ActionEvent e) {
		outer._statusLabel.setText("");
		if (!outer.validateInput()) {
			outer.clearDetailPanel();
			return;
		}
		outer.initDetailPanel();
	}
}
