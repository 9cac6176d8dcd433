/*
 * Text cell editor that commits only if InetAddress.getByName accepts the typed text. Otherwise it
 * shows an error dialog over the owner and cancels the edit.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class IpAddressCellEditor extends DefaultCellEditor
{

	IpAddressCellEditor(po parent, JTextField hostNameTextField)
	{
		super(hostNameTextField);
		owner = parent;
	}

	public boolean stopCellEditing()
	{
		String ipName = (String)getCellEditorValue();
		try
		{
			// Host names are accepted too, and resolving them may perform a name lookup.
			InetAddress.getByName(ipName);
		}
		catch(UnknownHostException e)
		{
			JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Invalid value.\nAn IP address is expected."), "Error", 0);
			cancelCellEditing();
			// Returning false reports to the table that the value was not committed.
			return false;
		}
		return super.stopCellEditing();
	}

	final po owner;
}
