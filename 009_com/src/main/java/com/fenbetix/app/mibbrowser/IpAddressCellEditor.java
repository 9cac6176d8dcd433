/*
 * Text-field cell editor for OptionsDialog that lets an edit finish only when InetAddress can
 * resolve the text.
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

	private final OptionsDialog owner;

	IpAddressCellEditor(OptionsDialog dialog, JTextField textfield)
	{
		super(textfield);
		owner = dialog;
	}

	public boolean stopCellEditing()
	{
		String s = (String)getCellEditorValue();
		try
		{
			// getByName accepts literal addresses and also host names, which may cause a name
			// lookup. Only an UnknownHostException rejects the value, and message type 0 is
			// ERROR_MESSAGE.
			InetAddress.getByName(s);
		}
		catch(UnknownHostException e)
		{
			JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("Invalid value.\nAn IP address is expected."), "Error", 0);
			cancelCellEditing();
			return false;
		}
		return super.stopCellEditing();
	}
}
