/*
 * Handles OK in the variable binding dialog. When the dialog is not editing, it asks confirmAddOf
 * and disposes the dialog if that succeeds. Otherwise it checks isEditing again and disposes only
 * if confirmEditOf succeeds.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener {
	final VariableBindingDialog dialog;

	DialogOkListener(VariableBindingDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		boolean changeVarBindRows = VariableBindingDialog.isEditing(dialog);
		if (!changeVarBindRows) {
			changeVarBindRows = VariableBindingDialog.confirmAddOf(dialog);
			if (changeVarBindRows) {
				dialog.dispose();
				return;
			}
		}
		changeVarBindRows = VariableBindingDialog.isEditing(dialog);
		if (!changeVarBindRows) {
			return;
		}
		changeVarBindRows = VariableBindingDialog.confirmEditOf(dialog);
		if (changeVarBindRows) {
			dialog.dispose();
		}
	}
}
