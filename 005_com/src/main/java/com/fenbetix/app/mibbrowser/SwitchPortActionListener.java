/*
 * Action listener that runs the SWITCHPORT operation through MibBrowserViews.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPortActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MibBrowserViews.goAction(OperationBar.SWITCHPORT);
	}
}
