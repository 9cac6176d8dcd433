/*
 * Gives the address field keyboard focus and selects all its text so typing replaces it; as Swing
 * work, it belongs on the event thread.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextField;

class FocusAddressRunnable implements Runnable 
{
	FocusAddressRunnable(SmtpSettingsPanel panel, JTextField textField) 
	{
		this.panel = panel;
		addressField = textField;
	}
	
	public void run() 
	{
		addressField.requestFocusInWindow();
		addressField.selectAll();
	}
	
	final JTextField addressField;
	final SmtpSettingsPanel panel;
}
