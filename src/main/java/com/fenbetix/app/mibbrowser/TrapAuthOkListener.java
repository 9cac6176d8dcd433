/*
 * Handles OK on the user dialog. It requires a username, stores the form values through
 * _trapProp.set, records that call's result in _isChanged, sets _isOk and disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class TrapAuthOkListener implements ActionListener
{
    final AddUserDialog dialog;
    TrapAuthOkListener(AddUserDialog owner) { dialog = owner; }
	public void actionPerformed(ActionEvent e)
	{
		// The text is not trimmed, so a name made only of spaces passes this check.
		if (dialog._username.getText().equals(""))
		{
		   JOptionPane.showMessageDialog(dialog,
			  "Username is required.",
			  "Error", JOptionPane.ERROR_MESSAGE);
		   return;
		}

		// The password fields give char arrays, which are turned into Strings for set; the second
		// argument is always an empty string.
		dialog._isChanged = dialog._trapProp.set(dialog._username.getText(), "",
												 dialog._auth.getSelectedItem().toString(),
												 new String(dialog._authPasswd.getPassword()),
												 dialog._priv.getSelectedItem().toString(),
												 new String(dialog._privPasswd.getPassword()),
												 dialog._securityLevel.getSelectedItem().toString());
		dialog._isOk = true;
		dialog.dispose();
	}
}
