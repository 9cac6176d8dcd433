/*
 * On any action event, runs MibBrowserMenus.doCiscoDeviceSnapshot; the event itself is not read.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CiscoSnapshotListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		MibBrowserMenus.doCiscoDeviceSnapshot();        
	}

}
