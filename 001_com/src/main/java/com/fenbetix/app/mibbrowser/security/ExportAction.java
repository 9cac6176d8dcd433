/*
 * Forwards each action event to UsmUsersPanel.disableUserAction for the panel stored at
 * construction; the event itself is ignored.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportAction implements ActionListener
{
	final UsmUsersPanel owner;
	ExportAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
		
	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.disableUserAction(owner);
	}	
}
