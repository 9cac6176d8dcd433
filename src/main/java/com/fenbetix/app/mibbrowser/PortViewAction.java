package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortViewAction implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Runs the operation keyed by ViewType.PORTVIEW through MibBrowserMain.goAction.
		MibBrowserMain.goAction(ViewType.PORTVIEW);	
	}
}
