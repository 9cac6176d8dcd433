/*
 * Edits the sender's SNMP v3 trap properties in a dialog and replaces them only when the dialog
 * reports OK.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpV3PropertiesListener implements ActionListener
{

	SnmpV3PropertiesListener(final TrapSender sender)
	{
		this.sender = sender;
	}

	public void actionPerformed(ActionEvent e)
	{
		// open the SNMP v3 dialog window
		TrapV3SettingsDialog dialog = new TrapV3SettingsDialog(sender._snmpV3TrapProperties);
		dialog.setVisible(true);
		// isOk is read right after setVisible returns, so the dialog must have closed by then, as
		// a modal one would.
		if (dialog.isOk())
			sender._snmpV3TrapProperties = dialog.getTrapProperties();
	}

	private TrapSender sender;
}
