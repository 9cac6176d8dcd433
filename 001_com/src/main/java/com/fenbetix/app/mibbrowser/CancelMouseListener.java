/*
 * Closes a notification popup when it is clicked: it first cancels the popup's timer, if one is
 * set, and then disposes the window.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CancelMouseListener extends MouseAdapter
{
	final NotificationPopup dialog;

	CancelMouseListener(NotificationPopup notificationPopup)
	{
		this.dialog = notificationPopup;
	}

	public void mouseClicked(MouseEvent arg0)
	{
		if (NotificationPopup.peekTimer(dialog) != null)
		{
			NotificationPopup.peekTimer(dialog).cancel();
		}

		dialog.dispose();
	}

}
