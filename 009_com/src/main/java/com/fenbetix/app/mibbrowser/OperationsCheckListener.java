/*
 * Forwards any action to the owning bookmark dialog's setOperationsCheck method, with no other
 * logic of its own.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OperationsCheckListener implements ActionListener
{

	private final BookmarkDialog owner;

	OperationsCheckListener(BookmarkDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.owner.setOperationsCheck();
	}
}
