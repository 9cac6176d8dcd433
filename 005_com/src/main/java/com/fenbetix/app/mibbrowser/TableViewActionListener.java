/*
 * Forwards any action event to MibBrowserViews.goAction with the fixed name "Table View".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewActionListener implements ActionListener
{

	
	public void actionPerformed(ActionEvent e)
	{
		MibBrowserViews.goAction("Table View");
	}
}
