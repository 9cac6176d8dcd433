/*
 * Each action queues a NetworkDiscoveryRunnable on the Swing event thread rather than running it
 * inside the listener call.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class RefreshActionListener2 implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new NetworkDiscoveryRunnable());
	}
}
