/*
 * Disposes the value input dialog when cancel fires, leaving its _isOk flag untouched, unlike the
 * OK listener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Value input dialog cancel button listener
 */
class InputDialogCancelListener implements ActionListener
{

	ValueTranslator2 dialog;

	InputDialogCancelListener( ValueTranslator2 dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		dialog.dispose();
	}
}
