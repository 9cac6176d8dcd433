package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// netSNMP extend Action:
class NetSnmpExtendAction implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Delegates entirely to MibBrowserMenus. This listener keeps no state.
		MibBrowserMenus.manageNetSnmpExtend();
	}
}
