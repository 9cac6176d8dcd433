/*
 * Opens an AddWatchDialog filled in with the OID from the operation bar and the name
 * MibLoader.translateOID gives for it, centred on the main frame.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.OperationBar;
import com.fenbetix.snmp.MibLoader;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OidInfoAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		String oid = OperationBar.getOID();
		String name = MibLoader.translateOID(oid, false);
		AddWatchDialog dialog = new AddWatchDialog(MainFrame.getFrame(), true);
		dialog.setOidTextFieldValue(oid);
		dialog.setNameTextFieldValue(name);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}

}
