/*
 * Calls UsmUsersPanel.enableUserAction with the owning panel whenever the action fires, without
 * reading anything from the event.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAltAction implements ActionListener
{
	final UsmUsersPanel owner;
	ReloadAltAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event)
	{
        UsmUsersPanel.enableUserAction(owner);    
	}
}
