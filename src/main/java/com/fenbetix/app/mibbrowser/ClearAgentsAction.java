/*
 * Action that empties the agent dialog's agent list and its text display together, so the two stay
 * in step.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the list of agents.
 */
class ClearAgentsAction implements ActionListener {
	final AgentDialog agentDialog;

	ClearAgentsAction(AgentDialog agentDialog) {
		this.agentDialog = agentDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.agentDialog._agents.clear();
		this.agentDialog._agentsText.setText("");
	}

}
