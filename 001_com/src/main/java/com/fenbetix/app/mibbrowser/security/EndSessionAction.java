/*
 * Forwards each action event to UsmUsersPanel.reloadUsersAction for the panel stored at
 * construction; nothing from the event is used.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EndSessionAction implements ActionListener
{
	final UsmUsersPanel owner;
	EndSessionAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
 	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.reloadUsersAction(owner);
	}
}
