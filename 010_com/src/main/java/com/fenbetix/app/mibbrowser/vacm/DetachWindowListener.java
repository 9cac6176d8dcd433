/*
 * Handles the confirm action of a NewUserDialog. A user name that is empty after trimming shows an
 * error and leaves the dialog open; any other name marks the dialog accepted and closes it.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DetachWindowListener implements ActionListener
{
    final NewUserDialog dialog;

	DetachWindowListener(NewUserDialog dialog)
	{
		super();
		
		this.dialog = dialog;
		
	}

	@Override
    public void actionPerformed(ActionEvent ae)
	{
		// Because of the trim, a name made only of spaces counts as empty.
		if (dialog._newUserName.getText().trim().length()<1)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
					MibBrowserUtil.getString("User name cannot be empty."), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The flag is set before dispose, so it is already true once the dialog has closed.
		dialog._isOk = true;
		dialog.dispose();
	}

}
