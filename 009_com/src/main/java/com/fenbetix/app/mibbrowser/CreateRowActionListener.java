/*
 * Forwards every action event to the held TableView's createRow; the event's own details are
 * ignored, and no other state is kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateRowActionListener implements ActionListener
{
	final TableView tableView;

	CreateRowActionListener(TableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		tableView.createRow ();
	}
}
