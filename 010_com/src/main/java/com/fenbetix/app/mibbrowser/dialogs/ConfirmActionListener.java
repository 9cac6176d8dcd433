/*
 * Handles the confirm button of an entry dialog. In add mode it calls add() and closes the dialog
 * when that returns true. In edit mode it calls modify() and closes only on true.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener
{
	final EntryEditDialog _dialog;

	ConfirmActionListener(EntryEditDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (!_dialog._isEdit)
		{
			if (_dialog.add())
			{
				_dialog.dispose();
				return;
			}
		}
		if (!_dialog._isEdit)
		{
			return;
		}
		if (!_dialog.modify())
		{
			return;
		}
		_dialog.dispose();
	}
}
