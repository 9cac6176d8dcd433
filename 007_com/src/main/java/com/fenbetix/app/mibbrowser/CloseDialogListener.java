package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that closes the hosting dialog when it is fired
 */
class CloseDialogListener implements ActionListener
{
	final NodeDetailsDialog dialog;

	/**
	 * Créates a listener that'll close the given dialog.
	 */
	CloseDialogListener(NodeDetailsDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Disposes the dialog on any action event, whatever its command or source.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		dialog.dispose();
	}
}
