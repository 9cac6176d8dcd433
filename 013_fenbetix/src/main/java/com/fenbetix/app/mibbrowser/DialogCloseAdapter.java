/*
 * Mouse handler that closes a PopupDialog on any click. It first cancels the dialog's task, if
 * there is one, and then disposes the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DialogCloseAdapter extends MouseAdapter
	{

		final PopupDialog dialog;

		public void mouseClicked(MouseEvent mouseevent)
		{
			if(PopupDialog.getTask(dialog) != null)
				PopupDialog.getTask(dialog).cancel();
			dialog.dispose();
		}

		DialogCloseAdapter(PopupDialog popupDialog)
		{
			super();
			dialog = popupDialog;
		}
	}
