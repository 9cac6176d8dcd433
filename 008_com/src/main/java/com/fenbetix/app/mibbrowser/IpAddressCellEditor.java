/*
 * Table cell editor for the address table that commits an edit only if InetAddress.getByName
 * accepts the typed text.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Custom cell editor for address table. It checks if the edited value is valid.
 */
class IpAddressCellEditor extends DefaultCellEditor
{
	final AddressTable owner;
	
	IpAddressCellEditor(AddressTable owner, JTextField field)
	{
		super(field);
		this.owner = owner;
	}
	
	/**
	 * A rejected value shows an error over the owner table, cancels the edit so the cell keeps its
	 * old value, and returns false; getByName also resolves host names, so any name that resolves
	 * is committed like a literal address.
	 */
	public boolean stopCellEditing()
	{
		String value = (String) getCellEditorValue();
		try
		{
			InetAddress.getByName(value);
		} catch (UnknownHostException ex)
		{
			JOptionPane.showMessageDialog(owner,
					MibBrowserUtil.getString("Invalid value.\nAn IP address is expected."),
					"Error", JOptionPane.ERROR_MESSAGE);
			cancelCellEditing();
			return false;
		}
		return super.stopCellEditing();
	}
}
