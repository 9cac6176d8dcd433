/*
 * Forwards each action event to UsmUsersPanel.changePasswordAction for the owning panel, always
 * passing 0 as the second argument.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortAscendingAction implements ActionListener
{
	final UsmUsersPanel owner;
	SortAscendingAction(UsmUsersPanel arg0)
	{
			owner = arg0;
	}
		
	public void actionPerformed(ActionEvent event)
	{
		UsmUsersPanel.changePasswordAction(owner, 0);
	}
}
