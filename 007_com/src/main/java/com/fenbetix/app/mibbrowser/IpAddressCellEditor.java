/*
 * Text-field table cell editor that commits a value only if InetAddress.getByName resolves it;
 * otherwise it shows an error over the owner dialog and cancels the edit.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

//IP cell editor handling invalid input

class IpAddressCellEditor
    extends DefaultCellEditor
{
	final OwnerDialog owner;
	
    IpAddressCellEditor(OwnerDialog dialog, JTextField textField)
    {
        super(textField);
        owner = dialog;
    }

    /**
     * Returning false after cancelCellEditing drops the typed text and keeps the cell's previous
     * value. Host names that resolve are accepted as well as address literals.
     */
    public boolean stopCellEditing()
    {
        String ip = (String)getCellEditorValue();

        // validate IP address
        try
        {
            InetAddress.getByName(ip);
        }
        catch (UnknownHostException ex)
        {
            // Invalid IP address
            JOptionPane.showMessageDialog(owner,
                                          AppUtils.getMessage(
                "Invalid value.\n" + "An IP address is expected."),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);

            cancelCellEditing();
            return false;
        }

        return super.stopCellEditing();
    }
}
