/*
 * Switches the dialog's components between SNMPv3 and earlier-version states whenever the version
 * selection changes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionSelectionListener
	implements ActionListener
{

	VersionSelectionListener(AgentPropertiesDialog agentpropertiesdialog)
	{
		dialog = agentpropertiesdialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// The selected item's text is compared with "3", so only that exact string counts as
		// version 3.
		boolean isV3 = dialog._versionField.getSelectedItem().toString().equals("3");
		dialog.setV3CompStates(isV3);
	}

	final AgentPropertiesDialog dialog;
}
