/*
 * Calls the bookmark dialog's static invokeDelete for its owner dialog on each action event, and
 * ignores the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TargetActionListener implements ActionListener
{
	final BookmarkDialog owner;

	TargetActionListener(BookmarkDialog bookmarkDialog)
	{
		this.owner = bookmarkDialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		BookmarkDialog.invokeDelete(owner);
	}
}
