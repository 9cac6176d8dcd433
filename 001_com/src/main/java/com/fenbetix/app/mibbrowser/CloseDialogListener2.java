/*
 * On an action, asks BookmarkEditDialog.invokeSave to save and disposes the dialog only when that
 * call returns true, so a failed save leaves it open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2 implements ActionListener
{
	final BookmarkEditDialog dialog;

	CloseDialogListener2(BookmarkEditDialog _dialog)
	{
		dialog = _dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (BookmarkEditDialog.invokeSave(dialog))
			dialog.dispose();
	}
}
