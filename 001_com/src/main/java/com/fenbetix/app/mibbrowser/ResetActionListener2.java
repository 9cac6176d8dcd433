/*
 * Ignores the event's contents and opens the bookmark management dialog through
 * MibBrowserMenus.showManageBookmarksDialogAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener2 implements ActionListener {
	ResetActionListener2() {
	}

	public void actionPerformed(ActionEvent evt) {
		MibBrowserMenus.showManageBookmarksDialogAction();
	}
}
