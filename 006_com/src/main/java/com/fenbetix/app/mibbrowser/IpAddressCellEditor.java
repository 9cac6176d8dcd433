/*
 * Lets a table cell edit finish only when its text is accepted by InetAddress.getByName; otherwise
 * it shows an error message over the options dialog, cancels the edit and returns false, so the
 * cell keeps its previous value.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class IpAddressCellEditor extends DefaultCellEditor {
    private final OptionsDialog parentTable;

    IpAddressCellEditor(OptionsDialog table, JTextField textField) {
        super(textField);
        this.parentTable = table;
    }

    public boolean stopCellEditing() {
        String ip = (String) getCellEditorValue();
        try {
            // getByName also accepts host names and may perform a name lookup, so a resolvable
            // host name passes as well as a literal address.
            InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            JOptionPane.showMessageDialog(parentTable, MibBrowserUtil.getString("Invalid value.\nAn IP address is expected."), "Error", JOptionPane.ERROR_MESSAGE);
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }
}
