/*
 * Forwards each action event to UsmUsersPanel.enableUserAction for the panel stored at
 * construction; the event itself is ignored by this listener.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction implements ActionListener
{
	final UsmUsersPanel owner;
	 ReloadAction(UsmUsersPanel aPanel)
	{
        owner = aPanel;
	}
	
	public void actionPerformed(ActionEvent event)
	{
        UsmUsersPanel.enableUserAction(owner);    
	}
}
