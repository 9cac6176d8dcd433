/*
 * Calls UsmUsersPanel.cloneUserAction with the owning panel whenever the action fires, without
 * using the event's contents.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAltAction implements ActionListener
{
	final UsmUsersPanel owner;
	RefreshAltAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.cloneUserAction(owner);
	}	
}
