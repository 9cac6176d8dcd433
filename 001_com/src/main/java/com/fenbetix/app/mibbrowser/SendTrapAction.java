/*
 * An action that checks the owner panel's input and, if the check passes, sends the trap, shows
 * the destination in italics in the status label, and starts a ClearTextThread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SendTrapAction extends AbstractAction {

	final TablePanel owner;

	SendTrapAction(TablePanel owner, String text, Icon icon) {
		super(text, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		if (TablePanel.isInputValid(owner)) {
			TablePanel.sendTrap(owner);
			TablePanel.getStatusLabel(owner).setText("<html><i>" + "Trap has been sent to " + TablePanel.getTrapDestination() + "</i></html>");
			new ClearTextThread(this).start();
		}
	}

}
