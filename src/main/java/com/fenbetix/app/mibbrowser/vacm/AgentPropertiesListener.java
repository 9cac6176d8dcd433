/*
 * Opens an agent-properties dialog on a new AgentProperties built from the password dialog's
 * _agentProperties, and replaces that field with the dialog's result only when isOk() reports true
 * after the dialog is shown.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentPropertiesListener implements ActionListener {
	AgentPropertiesListener(PasswordChangeDialog dialog_) {
		this.dialog = dialog_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean isOk_;
		int flowKey = VacmPanel.getFlowKey();
		AgentProperties prop = new AgentProperties(this.dialog._agentProperties);
		AgentPropertiesDialog dialog_ = new AgentPropertiesDialog(this.dialog, true, false, prop);
		SwingUtils.centerOnScreen(dialog_);
		dialog_.setVisible(true);
		isOk_ = dialog_.isOk();
		if (flowKey == 0) {
			if (!isOk_) {
				return;
			}
			isOk_ = dialog_.isOk();
		}
		if (isOk_) {
			prop = dialog_.getAgentProp();
			this.dialog._agentProperties = prop;
		}
	}

	/**
	 * The password dialog whose _agentProperties are both the starting values and the place where
	 * confirmed edits are stored.
	 */
	final PasswordChangeDialog dialog;
}
