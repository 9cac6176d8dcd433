/*
 * On each action, queues a new NetworkDiscoveryDialogTask to run on the Swing event thread through
 * invokeLater.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class DeferredActionListener2 implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new NetworkDiscoveryDialogTask());

	}
}
