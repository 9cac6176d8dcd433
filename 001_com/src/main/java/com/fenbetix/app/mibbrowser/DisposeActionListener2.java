/*
 * Disposes the given closable dialog each time the action it is registered on fires, and ignores
 * the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener2 implements ActionListener
{
	final ClosableDialog dialog;

	DisposeActionListener2(ClosableDialog warningDialog)
	{
		this.dialog = warningDialog;
	}

	public void actionPerformed(ActionEvent arg0)
	{
		dialog.dispose();
	}
}
