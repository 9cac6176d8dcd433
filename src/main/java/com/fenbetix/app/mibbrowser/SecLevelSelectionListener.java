/*
 * Forwards each security-level selection change to the dialog, which enables or disables its
 * SNMPv3 parameter fields.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecLevelSelectionListener
	implements ActionListener
{

	SecLevelSelectionListener(AgentPropertiesDialog agentpropertiesdialog)
	{
		dialog = agentpropertiesdialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		int i = dialog._secLevels.getSelectedIndex();
		// The index is passed on unchanged, so its meaning is set by setV3ParamFields.
		dialog.setV3ParamFields(i);
	}

	final AgentPropertiesDialog dialog;
}
