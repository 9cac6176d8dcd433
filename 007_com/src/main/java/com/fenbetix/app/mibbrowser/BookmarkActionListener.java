/*
 * Passes any action event on to ActionState.showBookmarkOid and ignores the event object.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BookmarkActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		ActionState.showBookmarkOid();
	}
}
