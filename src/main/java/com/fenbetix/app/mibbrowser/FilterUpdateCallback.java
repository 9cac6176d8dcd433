/*
 * Applies a server reply about the trap filter to the dialog, together with the id of the request
 * it answers. A successful reply refreshes the blocked address and OID fields, but only the
 * pending request closes the dialog. A failure is reported if it was the pending request or the
 * dialog is open.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.TrapFilterMsg;

import javax.swing.JOptionPane;

class FilterUpdateCallback implements Runnable
{
    final TrapFilterMsg message;
    final int msgId;
    final TrapFilterDialog dialog;
    FilterUpdateCallback(TrapFilterDialog owner, TrapFilterMsg reply, int id) { dialog = owner; message = reply; msgId = id; }
	public void run()
	{
		dialog.setBusy(false);
		if  (message.isSuccess())
		{
			dialog._blockedIPs.setText(com.fenbetix.server.BlockListService.toDisplayText(message.getSourceAddresses()));
			dialog._blockedOIDs.setText(com.fenbetix.server.BlockListService.toDisplayText(message.getTrapOids()));


			// Replies to older requests still refresh the fields, but they return here and leave
			// the dialog open.
			if (msgId != dialog._pendingUpdateId)
			{
				return;
			}

			dialog._pendingUpdateId = -1;
			dialog.setVisible(false);
		}
		else
		{
			// show error
			if (msgId == dialog._pendingUpdateId || dialog.isVisible())
			{
				// An empty error text falls back to a generic message.
				JOptionPane.showMessageDialog(dialog, (message.getError().length() == 0) ? "The trap filter settings could not be saved."
						                                                                 : message.getError(), "Trap Filter", JOptionPane.ERROR_MESSAGE);
			}

			// Clearing the id means a later reply with the same id no longer counts as the pending
			// save.
			if (msgId == dialog._pendingUpdateId)
			{
				dialog._pendingUpdateId = -1;
			}

			return;
		}
	}
}
