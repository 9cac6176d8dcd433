/*
 * Forwards each action event to the static UsmUsersPanel.deleteUserAction with the panel given at
 * construction; the event itself is not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAction implements ActionListener
{
	final UsmUsersPanel owner;
	ClearAction(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.deleteUserAction(owner);
	}
}
