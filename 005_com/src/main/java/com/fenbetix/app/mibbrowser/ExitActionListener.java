/*
 * Calls MainFrame.exit whenever the component it is attached to fires.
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
