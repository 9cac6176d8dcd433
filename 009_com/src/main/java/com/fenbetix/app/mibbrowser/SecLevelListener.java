/*
 * Whenever the SNMPv3 trap dialog's security level combo fires, this passes the selected index to
 * setV3ParamFields.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener to change fields enability
 *
 */
class SecLevelListener implements ActionListener
{

	SnmpV3TrapDialog dialog;

	SecLevelListener( SnmpV3TrapDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		int secLevel = dialog._secLevels.getSelectedIndex();
		dialog.setV3ParamFields( secLevel );
	}
}
