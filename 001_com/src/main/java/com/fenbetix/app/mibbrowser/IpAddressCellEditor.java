/*
 * A table cell editor that commits a typed value only if InetAddress.getByName can resolve it. If
 * resolution fails, it shows an error over the owning options dialog and drops the edit.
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
    final MibBrowserOptionsDialog owner;

    IpAddressCellEditor(MibBrowserOptionsDialog dialog, JTextField field)
    {
        super(field);
        this.owner = dialog;
    }

    @Override
    public boolean stopCellEditing()
    {
        String value = (String)getCellEditorValue();
        try
        {
            // getByName accepts literal addresses and also host names; for a name it performs a
            // lookup, so this step can wait on name resolution.
            InetAddress.getByName(value);
        }catch(UnknownHostException e)
        {
            JOptionPane.showMessageDialog(owner,
                                          MibBrowserUtil.getString("Invalid value.\nAn IP address is expected."),
                                          "Error", JOptionPane.ERROR_MESSAGE);
            // Cancelling ends the edit and keeps the cell's earlier value, and returning false
            // tells the table that the commit did not happen.
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }
}
