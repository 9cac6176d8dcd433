package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for the button which lead to the SnmpV3TrapDialog.
 *
 */
class TrapPropertiesActionListener implements ActionListener {
	private final TrapConfigPanel owner;

	/**
	 * Constructor of the class.
	 * @param owner The instance of TrapConfigPanel.
	 */ 	
	TrapPropertiesActionListener(TrapConfigPanel owner) {
		this.owner = owner;
	}

	/**
	 * Invoked when an action is performed.
	 * @param evt The event which happened.
	 */ 	
	public void actionPerformed(ActionEvent evt) {
		SnmpV3TrapDialog dlg = new SnmpV3TrapDialog();
		// The properties are read as soon as setVisible returns.
		dlg.setVisible(true);
		SnmpV3Credentials newTrapProps = dlg.getTrapProperties();
		// The owner is passed so the static applyTrapProperties knows which panel to update.
		TrapConfigPanel.applyTrapProperties(owner,newTrapProps);
	}
}
