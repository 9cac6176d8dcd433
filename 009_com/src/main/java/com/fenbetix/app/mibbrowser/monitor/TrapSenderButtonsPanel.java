/*
 * Supplies the bottom button row of the inherited TrapSender dialog: an Ok button whose
 * TrapActionListener and a Cancel button whose CancelTrapListener both receive this panel. The
 * static accessor lets those listeners reach the inherited _trapSenderDlg.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapSender;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Panel to send trap.
 * 
 */
class TrapSenderButtonsPanel extends TrapSender
{
	final ShowTrapSenderListener listener;
	TrapSenderButtonsPanel(ShowTrapSenderListener listener0)
	{
		listener = listener0;
	}

	/**
	 * Both buttons are fixed at 100x30 and share one inner panel. That panel is placed in the
	 * center of a BorderLayout, so the row stretches across the dialog's width.
	 */
	protected JPanel createSouthPanel()
	{
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		JButton sendTrapBtn = new JButton("Ok");
		sendTrapBtn.setPreferredSize(new Dimension(100, 30));
		sendTrapBtn.addActionListener(new TrapActionListener(this));

		JPanel btnPanel = new JPanel();
		btnPanel.add(sendTrapBtn);
		JButton cancelTrapBtn = new JButton("Cancel");
		cancelTrapBtn.addActionListener(new CancelTrapListener(this));
		cancelTrapBtn.setPreferredSize(new Dimension(100, 30));
		btnPanel.add(cancelTrapBtn);
		southPanel.add(btnPanel, BorderLayout.CENTER);
		return southPanel;
	}

	// gives the button listeners access to the inherited dialog
	static JDialog getTrapSenderDialog()
	{
		return _trapSenderDlg;
	}
}
