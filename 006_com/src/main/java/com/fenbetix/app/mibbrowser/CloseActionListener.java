/*
 * Closes the SNMPv3 trap dialog it was built with by disposing it whenever an action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener

{
	private final SnmpV3TrapDialog dialog;

	CloseActionListener(SnmpV3TrapDialog dialog){
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e){
		dialog.dispose();	
	}
}
