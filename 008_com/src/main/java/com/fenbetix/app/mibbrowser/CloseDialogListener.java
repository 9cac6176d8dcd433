/*
 * Disposes the SNMP dialog it was constructed with whenever it receives an action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener
{			
	final SnmpDialog dialog;

	CloseDialogListener(SnmpDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
}
