/*
 * Calls MainFrame.exit() whenever any action event arrives.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		MainFrame.exit();
	}
}
