package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that closes the hosting dialog when it is fired
 */
class CloseDialogListener2 implements ActionListener
{
	final ChooseTypeDialog dialog;

	/**
	 * Creates a listener that'll close the given dialog.
	 */
	CloseDialogListener2(ChooseTypeDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Closes the dialog on any action event, regardless of command or source.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		dialog.dispose();
	}
}
