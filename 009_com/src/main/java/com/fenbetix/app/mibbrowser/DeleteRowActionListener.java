/*
 * Forwards every action event to the held TableView's deleteRow; the event's own details are
 * ignored, and no other state is kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowActionListener implements ActionListener
{
	final TableView tableView;

	DeleteRowActionListener(TableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		tableView.deleteRow ();
	}
}
