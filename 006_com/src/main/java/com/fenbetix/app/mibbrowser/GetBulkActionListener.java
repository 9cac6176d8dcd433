/*
 * On every action event, passes the action name "getbulk" to MibTreeController.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetBulkActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		MibTreeController.goAction("getbulk");
	}
}
