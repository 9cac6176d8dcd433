/*
 * Disposes the AddressGroupDialog given at construction each time its action fires, whatever the
 * event, closing that dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener2 implements ActionListener {
	final AddressGroupDialog dialog;

	DialogCloseListener2(AddressGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
