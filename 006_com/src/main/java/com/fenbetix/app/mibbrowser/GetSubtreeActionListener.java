/*
 * On every action event, passes the action name "getsubtree" to MibTreeController.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent ev)
	{
		MibTreeController.goAction("getsubtree");
	}
}
