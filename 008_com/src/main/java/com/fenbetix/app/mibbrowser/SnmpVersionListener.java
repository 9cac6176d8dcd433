/*
 * Reacts to the agent properties version combo by passing whether the selected item's text is
 * exactly "3" to AgentPropertiesDialog.access$5000 for the owner.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpVersionListener implements ActionListener
{
	final AgentPropertiesDialog owner;
	
	SnmpVersionListener(AgentPropertiesDialog owner)
	{
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		boolean isV3 = owner.versionCombo.getSelectedItem().toString().equals("3");
		AgentPropertiesDialog.access$5000(owner, isV3);
	}
}
