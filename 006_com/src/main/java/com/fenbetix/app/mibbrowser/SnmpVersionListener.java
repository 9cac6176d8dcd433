/*
 * Listens to the SNMP version combo and tells the agent dialog whether version "3" is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpVersionListener implements ActionListener
{
	private final AgentDialog panel;

	SnmpVersionListener(AgentDialog panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		String val = panel.versionBox.getSelectedItem().toString();
		boolean v3 = val.equals("3");
		AgentDialog.setVersion3Selected(panel, v3);
	}
	
}
