/*
 * Handles the reply to a trap filter save for TrapFilterDialog. It clears the busy state, then
 * either reports a failure or fills the blocked address and OID fields from the reply. Only a
 * reply whose msgId equals _pendingUpdateId resets that id to -1, and only a successful one also
 * hides the dialog. Older successful replies still update the fields.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JOptionPane;

class TrapFilterSaveCallback implements Runnable {
	final com.fenbetix.server.BlockListResult message;
	final int msgId;
	final TrapFilterDialog dialog;

	TrapFilterSaveCallback(TrapFilterDialog dialog, com.fenbetix.server.BlockListResult message,
			int msgId) {
		this.dialog = dialog;
		this.message = message;
		this.msgId = msgId;
	}

	public void run() {
		String[] ts = RuntimeState.getState();
		dialog.setBusy(false);
		boolean success = message.isSuccess();
		if (ts == null && !success) {
			if (msgId == dialog._pendingUpdateId || dialog.isVisible()) {
				// An empty error text is replaced by a default message.
				String error = message.getError().length() == 0
						? "The trap filter settings could not be saved."
						: message.getError();
				JOptionPane
						.showMessageDialog(
								dialog,
								error, "Trap Filter",
								JOptionPane.ERROR_MESSAGE);
			}

			if (msgId != dialog._pendingUpdateId) {
				return;
			}
			dialog._pendingUpdateId = -1;
			return;
		}
		dialog._blockedIPs.setText(com.fenbetix.server.BlockListService
				.toDisplayText(message.getSourceAddresses()));
		dialog._blockedOIDs.setText(com.fenbetix.server.BlockListService
				.toDisplayText(message.getTrapOids()));

		if (ts != null || msgId != dialog._pendingUpdateId) {
			return;
		}
		dialog._pendingUpdateId = -1;
		dialog.setVisible(false);
	}
}
