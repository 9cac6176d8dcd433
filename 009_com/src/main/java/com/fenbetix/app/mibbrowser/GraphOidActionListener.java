/*
 * Starts graphing for a table cell's OID: with no runtime state it adds cellOid to the shared OID
 * combo, selects it and runs the GRAPH action, while a null cellOid does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphOidActionListener implements ActionListener
{
	final String cellOid;
	final TableView tableView;

	GraphOidActionListener(TableView tableView, String cellOid)
	{
		this.tableView = tableView;
		this.cellOid = cellOid;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String[] data = RuntimeState.getState();
		String comm = cellOid;
		if (data == null)
		{
			if (comm == null)
				return;
			ViewType.getOIDCombo().addItem(cellOid);
			ViewType.getOIDCombo().setSelectedItem(cellOid);
			comm = ViewType.GRAPH;
		}

		MibBrowserMain.goAction(comm);
	}
}
