/*
 * On any action, opens the export dialog for the loader's TableView table, reading
 * loader.tableView._table at click time rather than at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener
{
	final TableViewLoader loader;

	ExportActionListener(TableViewLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void actionPerformed (ActionEvent e)
	{
		ExportDialogs.showExportDialog(
				loader.tableView._table);
	}
}
