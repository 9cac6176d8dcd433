/*
 * Opens a RouterSettingsDialog for the owning OidSelectorPanel, filled with that panel's current
 * settings.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ShowDialogActionListener
	implements ActionListener
{

	final OidSelectorPanel owner;

	public void actionPerformed(ActionEvent e)
	{
		JDialog inputDialog = new RouterSettingsDialog(owner, OidSelectorPanel.getSettings(owner));
		// pack runs before centring so that the dialog's final size is known when it is placed
		// over the main frame.
		inputDialog.pack();
		SwingUtils.centerOnFrame(MainFrame.getFrame(), inputDialog);
		inputDialog.setVisible(true);
	}

	ShowDialogActionListener(OidSelectorPanel selectorPanel)
	{
		owner = selectorPanel;
	}
}
