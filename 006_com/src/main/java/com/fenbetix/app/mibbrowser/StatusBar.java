package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar is a panel placed at the bottom of the
 * subnet scan panel, which is used to show the
 * status of the scan.
 */
class StatusBar extends JPanel
{
	private JLabel statusLabel;
	private final SubnetScanPanel scanPanel;

	/**
	 * Constructs a status bar panel.
	 */
	public StatusBar(SubnetScanPanel quickWalkPanel)
	{
		scanPanel = quickWalkPanel;
		setLayout(new BorderLayout());
		// The label shows the localized "Ready. " until setStatusMessage replaces it.
		statusLabel = new JLabel(MibBrowserUtil.getString("Ready. "));
		add(statusLabel, BorderLayout.WEST);
	}

	/**
	 * Sets the string to display on the status label.
	 */
	public synchronized void setStatusMessage(String newText)
	{
		statusLabel.setText(newText);
	}
}
