/*
 * Text cell editor for an address panel that commits only values InetAddress.getByName can
 * resolve.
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
    final AddressPanel p1;

    IpAddressCellEditor(AddressPanel p, JTextField f)
    {
        super(f);
        this.p1 = p;
    }

    /**
     * An unresolvable entry shows an error over the panel, cancels the edit so the cell keeps its
     * old value, and returns false; otherwise the default commit runs. Host names pass as well and
     * may cause a DNS lookup.
     */
    @Override
    public boolean stopCellEditing()
    {
        String s = (String) getCellEditorValue();

        try
        {
            InetAddress.getByName(s);
        }
        catch (UnknownHostException e)
        {
            JOptionPane.showMessageDialog(this.p1, MibBrowserUtil.getString("Invalid value.\nAn IP address is expected."), "Error", JOptionPane.ERROR_MESSAGE);
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }
}
