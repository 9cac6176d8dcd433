/*
 * Lets the user edit the agent settings of an SnmpRequestDialog. The dialog's agentProperties
 * field is replaced only when the editor reports OK; cancelling leaves it as it was.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.AgentPropertiesDialog;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.AgentProperties;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgentEditListener implements ActionListener {
	final SnmpRequestDialog dialog;

	AgentEditListener(SnmpRequestDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		// The IP typed in the request dialog is copied into the existing properties first, so the
		// editor starts from it. This is skipped when no properties exist yet, and the editor then
		// receives null.
		if (dialog.agentProperties != null) {
			dialog.agentProperties.setIPAddress(SnmpRequestDialog.getIpAddressField(dialog).getText());
		}

		AgentPropertiesDialog agentpropertiesdialog = new AgentPropertiesDialog(dialog, true, true,
				dialog.agentProperties);
		SwingUtils.centerOnFrameTop(MainFrame.getFrame(), agentpropertiesdialog);
		agentpropertiesdialog.setVisible(true);
		if (!agentpropertiesdialog.isOk()) {
			return;
		} else {
			AgentProperties ap = agentpropertiesdialog.getAgentProp();
			dialog.agentProperties = ap;
			return;
		}
	}
}
