/*
 * Validates the SNMPv3 user dialog and saves it. The username and engine ID must be non-empty, and
 * an engine ID starting with 0x or 0X must have an even number of characters after the prefix. On
 * success, it passes the fields to the owner's set method, stores the result in the changed flag,
 * sets ok and disposes the dialog. On failure, it shows an error and leaves the dialog open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class UserSaveListener implements ActionListener
{
	private final AddSnmpV3TrapSenderDialog dialog;

	UserSaveListener(AddSnmpV3TrapSenderDialog dlg)
	{
		this.dialog = dlg;
	}

	public void actionPerformed(ActionEvent ev)
	{
		if (this.dialog.usernameField.getText().equals("") || this.dialog.engineIdField.getText().equals(""))
		{
			JOptionPane.showMessageDialog(this.dialog, "Username and engineID are required.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// check if the entered engineID in hex string
		String hexStr = this.dialog.engineIdField.getText();
		boolean hasHexLeader = hexStr.startsWith("0x");
		if (hasHexLeader == false)
		{
			hasHexLeader = hexStr.startsWith("0X");
		}
		if (hasHexLeader)
		{
			// The two-character prefix is excluded from the count. For example, "0x8000" has four
			// characters after it and passes, while "0x800" has three and is rejected.
			int dataStrLen = hexStr.length() - 2;
			if (dataStrLen % 2 != 0)
			{
				JOptionPane.showMessageDialog(this.dialog, "Illegal hex string entered in engineID field.",
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// pass all checks
		this.dialog.changed = this.dialog.owner.set(this.dialog.usernameField.getText(),
				this.dialog.engineIdField.getText(),
				this.dialog.authProtocolBox.getSelectedItem().toString(),
				new String(this.dialog.authPasswordField.getPassword()),
				this.dialog.privProtocolBox.getSelectedItem().toString(),
				new String(this.dialog.privPasswordField.getPassword()),
				this.dialog.securityLevelBox.getSelectedItem().toString());

		// now, no error
		this.dialog.ok = true;
		this.dialog.dispose();
	}
}
