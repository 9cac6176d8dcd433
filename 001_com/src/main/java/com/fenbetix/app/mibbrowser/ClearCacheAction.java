package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearCacheAction implements ActionListener {
	ClearCacheAction(TrapReceiverPanel trapreceiverpanel) {
		panel = trapreceiverpanel;
	}

	public void actionPerformed(ActionEvent actionevent) {
		try {
			// Clears the shared static trap table model. Failures are reported through Logger2
			// and do not propagate.
			TrapReceiverPanel.getTableModel().clear();
		} catch (Exception exception) {
			Logger2.error(exception);
		}
	}

	final TrapReceiverPanel panel;
}
