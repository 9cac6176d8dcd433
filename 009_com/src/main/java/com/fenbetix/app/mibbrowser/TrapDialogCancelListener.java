/*
 * Disposes the SNMPv3 trap dialog on cancel without building a user or setting _isOk, so nothing
 * is saved.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for Cancel button
 *
 */
class TrapDialogCancelListener implements ActionListener
{

	SnmpV3TrapDialog dialog;

	TrapDialogCancelListener( SnmpV3TrapDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		dialog.dispose();
	}

}
