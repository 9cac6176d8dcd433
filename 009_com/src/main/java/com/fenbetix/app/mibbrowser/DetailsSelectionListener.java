/*
 * Refreshes the TableView's details on every list-selection change, including events fired while a
 * selection is still adjusting, since getValueIsAdjusting is never checked.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DetailsSelectionListener implements ListSelectionListener
{
	final TableView tableView;

	DetailsSelectionListener(TableView tableView)
	{
		this.tableView = tableView;
	}

	@Override
	public void valueChanged (ListSelectionEvent evt)
	{
		tableView.updateDetails ();
	}
}
