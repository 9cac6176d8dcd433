/*
 * Action listener that disposes the MessageDialog it was created with whenever it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener2
	implements ActionListener
{

	final MessageDialog dialog;

	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}

	DisposeActionListener2(MessageDialog messageDialog)
	{
		dialog = messageDialog;
	}
}
