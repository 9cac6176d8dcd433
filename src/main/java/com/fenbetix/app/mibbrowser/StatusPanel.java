/*
 * Shows one status line in a left-aligned label that starts with the Ready text, and lets callers
 * replace that text.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.fenbetix.util.AppUtils;

class StatusPanel extends JPanel
{
	private JLabel statusLabel;

	final SubnetScanPanel owner;

	/**
	 * Constructor.
	 */
	public StatusPanel(SubnetScanPanel owner)
	{
		super();
		this.owner = owner;
		setLayout(new BorderLayout());
		statusLabel = new JLabel(AppUtils.getMessage("Ready. "));
		// BorderLayout.WEST keeps the label at its preferred width on the left edge.
		add(statusLabel, BorderLayout.WEST);
	}

	/**
	 * Sets status text.
	 */
	public synchronized void setStatus(String statusText)
	{
		statusLabel.setText(statusText);
	}
}
