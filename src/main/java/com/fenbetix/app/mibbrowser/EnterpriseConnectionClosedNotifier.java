/*
 * Runs after the Enterprise server connection closes. It clears the trap filter dialog's busy
 * state and, only if that dialog is visible, shows an error saying the connection was closed.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JOptionPane;

class EnterpriseConnectionClosedNotifier implements Runnable {
	final TrapFilterDialog dialog;

	EnterpriseConnectionClosedNotifier(TrapFilterDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		String[] ts = RuntimeState.getState();
		dialog.setBusy(false);
		if (ts != null || dialog.isVisible()) {
			JOptionPane.showMessageDialog(dialog,
					"The connection to the Enterprise server was closed.",
					"Trap Filter", JOptionPane.ERROR_MESSAGE);
		}
	}
}
