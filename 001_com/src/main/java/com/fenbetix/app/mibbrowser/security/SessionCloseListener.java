/*
 * When closeOperation fires, calls endAllSessions on the owning UsmUsersPanel; the mouse event
 * passed in is not used.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class SessionCloseListener implements CloseListener
{
	final UsmUsersPanel owner;

	SessionCloseListener(UsmUsersPanel arg0)
	{
		owner = arg0;
	}

	public void closeOperation(MouseEvent event)
	{
		owner.endAllSessions();
	}
}
