/*
 * Handles an action from AddAgentDialog by reading the ARP table of the typed host over SNMP. On
 * success it adds "host (community)" to the dialog's agent combo box and disposes the dialog.
 * Nothing happens while MainFrame.flowFlag is set.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ArpLookupListener implements ActionListener {
	final AddAgentDialog dialog;

	ArpLookupListener(AddAgentDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		int flag = MainFrame.flowFlag ? 1 : 0;
		String ipAddr = dialog.hostField.getText().trim();
		if (flag == 0) {
			if (ipAddr.length() > 0) {
				String community = dialog.communityField.getText().trim();
				String host = community;
				if (flag == 0) {
					if (host.length() == 0) {
						community = "public";
					}
					host = ipAddr;
				}

				SnmpVarBind[] arpEntriesWithName = ArpScanThread.getArpTable(host,
						community);
				if (flag != 0) {
					return;
				}
				// A null result keeps the dialog open after the warning so the user can correct
				// the entries. A blank host skips the lookup and only disposes the dialog.
				if (arpEntriesWithName == null) {
					JOptionPane.showMessageDialog(dialog.getOwner(),
							"No data available from the SNMP agent",
							MibBrowserUtil.getString("Warning"),
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				dialog.agentComboBox.addItem(ipAddr + " (" + community + ")");
			}
			dialog.dispose();
		}
	}
}
