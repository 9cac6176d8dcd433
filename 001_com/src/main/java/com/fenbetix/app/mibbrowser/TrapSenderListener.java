/*
 * On each action, builds a new TablePanel for the MIB node of the stored tree node and opens its
 * trap sender.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderListener implements ActionListener {
	TrapSenderListener(MibTreeNode panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ae) {
		new TablePanel(MibTreeNode.mibNodeOf(panel)).showTrapSender();
	}

	final MibTreeNode panel;
}
