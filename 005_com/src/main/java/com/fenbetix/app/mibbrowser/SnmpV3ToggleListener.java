/*
 * Turns on the owning dialog's version-3 settings only when its version combo shows "3", and turns
 * them off otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("all")
class SnmpV3ToggleListener implements ActionListener
{
	final AgentPropertiesDialog owner;

	SnmpV3ToggleListener(AgentPropertiesDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean v3 = owner.versionCombo.getSelectedItem().toString().
				 equals("3");
		AgentPropertiesDialog.setV3Enabled(owner, v3);
	}
}
