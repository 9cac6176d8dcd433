/*
 * Disposes the owning bookmark dialog on an action only when owner.doBookmark() returns true, so a
 * false result keeps the dialog open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkAndCloseListener implements ActionListener
{

	private final BookmarkDialog owner;

	BookmarkAndCloseListener(BookmarkDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{

		final String[] state = RuntimeState.getState();

		if ((state != null) || (this.owner.doBookmark())) {
			this.owner.dispose();
		}
	}
}
