/*
 * Disposes the bookmark dialog only when its trySaveBookmark returns true, so a failed save leaves
 * the dialog open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeOnConfirmAction implements ActionListener
{
	DisposeOnConfirmAction(BookmarkDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if(dialog.trySaveBookmark())
		dialog.dispose();
	}

	final private BookmarkDialog2 dialog;
}
