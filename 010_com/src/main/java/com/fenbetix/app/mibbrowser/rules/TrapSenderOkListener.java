/*
 * Handles OK in the trap sender dialog: valid trap data is stored on the rule dialog reached
 * through the sender's listener, and the dialog is disposed either way.
 */
package com.fenbetix.app.mibbrowser.rules;

import com.fenbetix.app.mibbrowser.TrapData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapSenderOkListener implements ActionListener {
	final TrapSenderDialog senderDialog;

	TrapSenderOkListener(TrapSenderDialog senderDialog) {
		this.senderDialog = senderDialog;
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		TrapData trapData = senderDialog.getTrapData();
		// Invalid data is dropped, leaving the rule dialog's previous trap data in place.
		if (trapData.isValid()) {
			senderDialog.listener.dialog._trapData = trapData;
		}
		TrapSenderDialog.getInstance().dispose();
	}

}
