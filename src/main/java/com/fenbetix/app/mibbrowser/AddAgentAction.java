/*
 * Menu action that opens a modal "Add Agent" dialog owned by the agent dialog, fills it with the
 * panel the agent dialog builds for it, and centers it on the main frame.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Opens a modal dialog for adding an agent.
 */
class AddAgentAction implements ActionListener {
	final AgentDialog agentDialog;

	AddAgentAction(AgentDialog agentDialog) {
		this.agentDialog = agentDialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Modal, so setVisible at the end blocks until the dialog is hidden or disposed.
		final JDialog dialog = new JDialog(this.agentDialog, true);
		dialog.setTitle(MibBrowserUtil.getString("Add Agent"));
		dialog.getContentPane().add(this.agentDialog.layoutAgentPanel(dialog));
		dialog.setSize(550, 400);
		// Closing the window only hides it; each action builds a new dialog.
		dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}
}
