/*
 * Closes the V3UserDialog by disposing it without touching _isOk or _isChanged, unlike the save
 * listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener
{
	final V3UserDialog dialog;

	CancelListener2(V3UserDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.dispose();
	}
}
