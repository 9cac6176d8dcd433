/*
 * Panel that shows one status label at its west edge, starting with the localized "Ready. " text.
 * setStatusMessage replaces the text and synchronizes on the bar.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusBar extends JPanel {
	private JLabel statusLabel;
	final SubnetScanPanel scanPanel;

	public StatusBar(SubnetScanPanel scanPanel) {
		super();
		this.scanPanel = scanPanel;
		this.setLayout(new BorderLayout());
		statusLabel = new JLabel(MibBrowserUtil.getString("Ready. "));
		this.add(statusLabel, BorderLayout.WEST);
	}

	public synchronized void setStatusMessage(String message) {
		statusLabel.setText(message);
	}
}
