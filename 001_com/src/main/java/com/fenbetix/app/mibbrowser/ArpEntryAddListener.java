/*
 * Handles the button that adds a router entry to a RouterSettingsDialog. It first reads the
 * router's ARP table over SNMP. The entry goes into the dialog's combo box only when that read
 * returns data. With a blank host field, the dialog simply closes.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ArpEntryAddListener implements ActionListener {
    final RouterSettingsDialog owner;

    ArpEntryAddListener(RouterSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        String host = owner.ipField.getText().trim();

        if (host.length() > 0)
        {
            String comm = owner.communityField.getText().trim();
            // A blank community field falls back to "public", so the ARP query always has a
            // community string.
            if (comm.length() == 0)
                comm = "public";

            VarBind[] values = ArpScanner.getArpTable(host, comm);
            // A null table means the entry is not added and the method returns before dispose, so
            // the dialog stays open for a corrected host or community.
            if (values == null)//no data available
            {
                JOptionPane.showMessageDialog(owner.getOwner(), "No data available from the SNMP agent", MibBrowserUtil.getString("Warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The item uses the same "host (community)" format that SettingsDialog uses to fill
            // its router list.
            owner.comboBox.addItem(host + " (" + comm + ")");
        }
        owner.dispose();
    }
}
