/*
 * Forwards each action event to UsmUsersPanel.cloneUserAction for the panel stored at
 * construction; the event is not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener
{
	final UsmUsersPanel owner;
	RefreshAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.cloneUserAction(owner);	
	}
}
