/*
 * Forwards both mouse presses and mouse releases, with the event, to UsmUsersPanel.showPopupAction
 * for the owning panel; other mouse events keep MouseAdapter's empty defaults.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter
{
	final UsmUsersPanel owner;
	MouseHandler(UsmUsersPanel arg0)
	{
		owner = arg0;
	}
	
	public void mousePressed(MouseEvent e)
	{
		UsmUsersPanel.showPopupAction(owner, e);
	}

	public void mouseReleased(MouseEvent e)
	{
		UsmUsersPanel.showPopupAction(owner, e);
	}
}
