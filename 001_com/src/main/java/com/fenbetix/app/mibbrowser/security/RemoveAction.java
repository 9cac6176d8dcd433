/*
 * Forwards each action event to UsmUsersPanel.changePasswordAction for the owning panel, always
 * passing -1 as the second argument.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAction implements ActionListener
{
	final UsmUsersPanel owner;
	RemoveAction(UsmUsersPanel arg0)
	{
        owner = arg0;
	}
	
	public void actionPerformed(ActionEvent event)
	{
        UsmUsersPanel.changePasswordAction(owner, -1);
    }
}
