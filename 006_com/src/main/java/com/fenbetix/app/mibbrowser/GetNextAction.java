/*
 * Runs the tree controller's "getnext" action whenever it is triggered.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetNextAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		MibTreeController.goAction("getnext");
	}
}
