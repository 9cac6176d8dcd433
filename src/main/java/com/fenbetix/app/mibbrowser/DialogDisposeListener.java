/*
 * Disposes the AddressGroupDialog passed to its constructor on every action event it receives,
 * ignoring the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeListener implements ActionListener {
	final AddressGroupDialog dialog;

	DialogDisposeListener(AddressGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
