/*
 * Listener with the same body as FindResultTableAction: it calls MibBrowserPanel.findResultTable
 * on every event and ignores the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindResultTableAltAction implements ActionListener
{

	public FindResultTableAltAction()
	{
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		MibBrowserPanel.findResultTable();
	}
}
