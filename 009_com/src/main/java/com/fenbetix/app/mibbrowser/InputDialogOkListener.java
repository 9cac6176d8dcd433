/*
 * Accepts the value input dialog: if checkValue passes, it sets _isOk and disposes the dialog;
 * otherwise the dialog stays open for correction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Value input dialog OK button listener
 */
class InputDialogOkListener implements ActionListener
{

	ValueTranslator2 dialog;

	InputDialogOkListener( ValueTranslator2 dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		if ( !dialog.checkValue() )
			return;
		dialog._isOk = true;
		dialog.dispose();
	}
}
