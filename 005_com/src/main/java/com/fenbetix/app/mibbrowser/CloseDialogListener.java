/*
 * Disposes the VariableBindingDialog it was built with whenever its action fires, releasing that
 * dialog's window resources.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
	final VariableBindingDialog dialog;

	CloseDialogListener(VariableBindingDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		dialog.dispose();
	}
}
