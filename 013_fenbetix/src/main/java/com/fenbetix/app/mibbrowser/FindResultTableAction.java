/*
 * Action listener that calls MibBrowserPanel.findResultTable on any event and ignores the event
 * itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindResultTableAction implements ActionListener
{

	public FindResultTableAction()
	{
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		MibBrowserPanel.findResultTable();
	}
}
