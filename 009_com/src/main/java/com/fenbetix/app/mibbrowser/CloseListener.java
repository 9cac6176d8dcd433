package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the owning bookmark dialog on any action, without saving or checking anything first.
 */
class CloseListener implements ActionListener
{

	private final BookmarkDialog owner;

	CloseListener(BookmarkDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.owner.dispose();
	}
}
