/*
 * Each time the owning ChangePasswordDialog window is activated, queues a FocusRequester with
 * invokeLater, so the focus request runs on the event thread after the activation event has been
 * handled.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class FocusOnActivateListener extends WindowAdapter 
{
	final ChangePasswordDialog owner;
	FocusOnActivateListener(ChangePasswordDialog arg0)
	{
		owner = arg0;
	}
	
	public void windowActivated(WindowEvent e) 
	{
		SwingUtilities.invokeLater(new FocusRequester(this));
	}
}
