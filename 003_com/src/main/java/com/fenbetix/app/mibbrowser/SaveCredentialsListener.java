/*
 * Save handler for V3UserDialog. An empty username shows an error box and keeps the dialog open.
 * Otherwise the form values go to _trapProp.set, its result is stored in _isChanged, _isOk is set
 * and the dialog is disposed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveCredentialsListener implements ActionListener
{
	final V3UserDialog dialog;

	SaveCredentialsListener(V3UserDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		if (dialog._username.getText().equals(""))
		{
			JOptionPane.showMessageDialog(dialog, "Username is required.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The second argument is always an empty string, and both password fields are turned from
		// char arrays into Strings.
		dialog._isChanged = dialog._trapProp.set(
				dialog._username.getText(), "",
				dialog._auth.getSelectedItem().toString(), new String(dialog._authPasswd.getPassword()),
				dialog._priv.getSelectedItem().toString(), new String(dialog._privPasswd.getPassword()),
				dialog._securityLevel.getSelectedItem().toString());
		dialog._isOk = true;
		dialog.dispose();
	}
}
