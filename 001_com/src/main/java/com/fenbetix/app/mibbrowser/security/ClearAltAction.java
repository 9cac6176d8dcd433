/*
 * Hands every action event on to UsmUsersPanel.deleteUserAction for the owning panel, ignoring the
 * event's source and command.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAltAction implements ActionListener
{
	final UsmUsersPanel owner;
	ClearAltAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.deleteUserAction(owner);
	}	
}
