/*
 * Opens a VariableBindingDialog over the main frame for the trap sender's variable bindings.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenTrapSendDialogListener implements ActionListener {
	final TrapSender trapSender;
	OpenTrapSendDialogListener(TrapSender trapSender) {
		this.trapSender = trapSender;
	}

	public void actionPerformed(ActionEvent e) {
		// pop up a dialog
		VariableBindingDialog dlg = new VariableBindingDialog(
				MainFrame.getFrame(), true, TrapSender.getVarBinds(trapSender));
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
		// Shown only after centering, so the dialog first appears at its final position.
		dlg.setVisible(true);
	}
}
