/*
 * Action that reads an agent from the first address combo and appends it to the agent dialog's
 * list. It then redraws the agents text from the whole list and disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Adds the agent from the address combo to the list and closes the dialog.
 */
class ConfirmAgentAction implements ActionListener {
	final JDialog dialog;

	final AgentDialog agentDialog;

	ConfirmAgentAction(AgentDialog agentDialog, JDialog dialog) {
		this.agentDialog = agentDialog;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AgentProperties ap = CompareDialogOkAction
				.getAgentProperties(agentDialog._address1Combo);
		// No usable agent from the combo leaves the list unchanged and the dialog open, so the
		// user can correct the entry.
		if (ap == null) {
			return;
		}
		this.agentDialog._agents.add(ap);
		this.agentDialog._agentsText.setText(agentDialog._agents.toString());
		dialog.dispose();
	}
}
