/*
 * Runs the panel's "set" action on every action event, without reading the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent arg0)
	{
		MibBrowserPanel.goAction("set");
	}

}
