/*
 * Calls ConnectionManager.openBookmarkOid() on every action event and ignores the event's details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadAllActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent ev)
	{
		ConnectionManager.openBookmarkOid();
	}
}
