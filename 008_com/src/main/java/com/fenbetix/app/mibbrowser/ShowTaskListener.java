/*
 * On each action event, queues a ShowTaskRunnable for BrowserMenus.rootNode on the Swing event
 * thread instead of running it inline.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ShowTaskListener implements ActionListener	
{
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new ShowTaskRunnable(BrowserMenus.rootNode));
	}
}
