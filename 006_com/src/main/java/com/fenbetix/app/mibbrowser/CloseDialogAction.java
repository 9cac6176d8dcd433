/*
 * Disposes the bookmark dialog given at construction when the bound control fires, and does
 * nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction implements ActionListener {
	private final BookmarkDialog dialog;

	CloseDialogAction(BookmarkDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
