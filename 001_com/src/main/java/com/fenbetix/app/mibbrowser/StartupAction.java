/*
 * Each click queues a NetworkDiscoveryLauncher on the Swing event thread via invokeLater instead
 * of running it inline.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class StartupAction implements ActionListener {
	StartupAction() {
	}

	public void actionPerformed(ActionEvent actionevent) {
		SwingUtilities.invokeLater(new NetworkDiscoveryLauncher());
	}
}
