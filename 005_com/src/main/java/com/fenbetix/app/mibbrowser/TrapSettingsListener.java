/*
 * Opens a trap settings dialog seeded with the sender's current settings; if isOk is true once
 * setVisible returns, the dialog's trap properties are stored back on the sender.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSettingsListener implements ActionListener
{
	final TrapSender sender;

	TrapSettingsListener(TrapSender x)
	{
		sender=x;
	}

	public void actionPerformed(ActionEvent e)
	{
		TrapSettingsDialog dialog=
			new TrapSettingsDialog(TrapSender.getTrapSettings(sender));
		dialog.setVisible(true);
		if(dialog.isOk())
		{
			TrapSender.setTrapProperties(sender,
				dialog.getTrapProperties());
		}
	}
}
