/*
 * Disposes the browser dialog it was constructed with whenever it receives an action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener2 implements ActionListener
{
	final BrowserDialog dialog;
	
	DisposeListener2(BrowserDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
}
