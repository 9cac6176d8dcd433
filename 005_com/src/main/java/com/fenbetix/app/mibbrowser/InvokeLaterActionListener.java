/*
 * Queues a ShowGoDialogTask on the Swing event thread, so it runs after the current event
 * finishes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

@SuppressWarnings("all")
class InvokeLaterActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		SwingUtilities.invokeLater(new ShowGoDialogTask());
	}
}
