/*
 * Action listener that does no work itself; it queues a new DeferredAction to run later on the
 * Swing event dispatch thread.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class InvokeLaterActionListener
	implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new DeferredAction());
	}

	InvokeLaterActionListener()
	{
	}
}
