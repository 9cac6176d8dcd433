/*
 * Opens a SaveDataDialog on the shared result table model, but only when that model holds at least
 * one row.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("all")
class OpenTableActionListener implements ActionListener
{

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (MibBrowserViews.getResultTableModel().getRowCount() > 0)
		{
			new SaveDataDialog(MibBrowserViews.getResultTableModel());
		}
	}
}
