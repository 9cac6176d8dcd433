/*
 * Button action that ignores the event and calls the dialog's ok method.
 */
package com.fenbetix.mibcodegen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener
{
	final TableSelectionDialog dialog;

	OkButtonListener(TableSelectionDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.ok();
	}
}
