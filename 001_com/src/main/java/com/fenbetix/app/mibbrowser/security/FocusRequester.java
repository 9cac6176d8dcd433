/*
 * Moves keyboard focus to the oldPassword field of the dialog reached through the listener that
 * queued this runnable.
 */
package com.fenbetix.app.mibbrowser.security;

class FocusRequester implements Runnable 
{
	final FocusOnActivateListener owner;
	FocusRequester(FocusOnActivateListener arg0)
	{
		owner = arg0;
	}
	
	public void run()
	{
		owner.owner.oldPassword.requestFocus();
	}
}
