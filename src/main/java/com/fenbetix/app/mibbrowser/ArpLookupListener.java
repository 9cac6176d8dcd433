/*
 * Handles the confirm action of the router settings dialog. It reads the router address and
 * community, fetches the ARP table over SNMP, and on success adds the router to the dialog's list.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ArpLookupListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		//***** router address
		String routerAddr = dialog._addressField.getText().trim();
		// An empty address skips the lookup and just closes the dialog.
		if (routerAddr.length() > 0) {
			//***** community
			String community = dialog._commField.getText().trim();
			// A blank community falls back to "public".
			if (community.length() == 0) community = "public";
			
			VarBind[] vbs = ArpScanner.getArpTable(routerAddr, community);
			// After the warning, the return leaves the dialog open so the fields can be corrected.
			if (vbs == null) {
				JOptionPane.showMessageDialog(dialog.getOwner(),"No data available from the SNMP agent",MibBrowserUtil.getString("Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			else {
				dialog._routers.addItem(routerAddr + " (" + community + ")");
			}
		}
		dialog.dispose();
	}

	ArpLookupListener(RouterSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	final RouterSettingsDialog dialog;
}
