/*
 * Handles the Cancel button by disposing the user dialog without setting its _isOk flag.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener
{
    final AddUserDialog dialog;
    DialogCancelListener(AddUserDialog owner) { dialog = owner; }
	public void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
}
