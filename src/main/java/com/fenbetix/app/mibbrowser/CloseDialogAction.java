/*
 * Listener that disposes the one dialog it was given, freeing its native window; it does nothing
 * with the agent dialog it also stores.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Disposes the dialog.
 */
class CloseDialogAction implements ActionListener {
	final JDialog dialog;

	final AgentDialog agentDialog;

	CloseDialogAction(AgentDialog agentDialog, JDialog dialog) {
		this.agentDialog = agentDialog;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}
}
