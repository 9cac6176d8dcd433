/*
 * Opens the manage-bookmarks view through BrowserMenuManager when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunPollAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		BrowserMenuManager.openManageBookmarks();
	}
}
