/*
 * Validates and commits the agent properties dialog when its action fires. It checks that the
 * address is non-empty and resolvable and that the port is an integer, and on the first failure it
 * shows an error box and leaves the dialog open. Once the input is valid, it writes every field
 * into the dialog's AgentProperties, stores the result of set in propertiesChanged, sets okPressed
 * and closes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

class AgentDialogOkListener implements ActionListener
{
	final AgentPropertiesDialog dialog;

	AgentDialogOkListener(AgentPropertiesDialog d)
	{
		dialog = d;
	}

	public void actionPerformed(ActionEvent e)
	{
		String addr = dialog.addressField.getText();
		// This check runs first because InetAddress.getByName treats an empty string as the
		// loopback host and would accept it.
		if (addr.equals("")) {
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
				"Address cannot be empty.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// Resolving a host name may need a DNS lookup. Only the exception matters here; the
			// returned address is discarded.
			InetAddress.getByName(dialog.addressField.getText());
			int t1 = Integer.parseInt(dialog.portField.getText());	// validate
		}
		catch(UnknownHostException ex)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
				"Invalid value.\nAddress must be an IP address or host name.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch(NumberFormatException ex)
		{
			JOptionPane.showMessageDialog(MainFrame.getFrame(),
				"Invalid value.\nPort must be a number.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// When the port differs, a fresh properties object is built for the address, so set fills
		// a new instance instead of editing the old one. The parse cannot fail here because the
		// same text passed the check above.
		if(dialog.agentProperties.getPort()!=Integer.parseInt(dialog.portField.getText()))
		{
			dialog.agentProperties = new AgentProperties(dialog.addressField.getText());
		}
		dialog.propertiesChanged = dialog.agentProperties.set(dialog.addressField.getText(), dialog.portField.getText(), dialog.versionBox.getSelectedItem().toString(),
			new String(dialog.readCommunityField.getPassword()), new String(dialog.writeCommunityField.getPassword()), dialog.userNameField.getText(),
			dialog.authProtocolBox.getSelectedItem().toString(), new String(dialog.authPasswordField.getPassword()), dialog.privProtocolBox.getSelectedItem().toString(),
			new String(dialog.privPasswordField.getPassword()), new String(dialog.contextNameField.getText()), dialog.enableBox.isSelected());
		// The flag is set before dispose, so it is already in place when the dialog closes.
		dialog.okPressed = true;

		dialog.dispose();
	}
}
