/*
 * Action listener that runs the port-view operation through MibBrowserActions.goAction whenever
 * its component fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortViewActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		MibBrowserActions.goAction(OperationBar.PORTVIEW);
	}
}
