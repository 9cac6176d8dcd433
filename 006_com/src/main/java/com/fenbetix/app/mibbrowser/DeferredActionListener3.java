/*
 * On any action, queues a new LogWindow to run later on the Swing event thread instead of running
 * it inline.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredActionListener3 implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new LogWindow());
	}
}
