/*
 * Window listener that, when the invisible action frame is closing, logs the event, stops the
 * running result-table operation, and then disposes the invisible action dialog if one exists.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/*
 * Listener for closing the invisible action frame
 */
class InvisibleFrameCloseListener extends WindowAdapter
{
	InvisibleFrameCloseListener()
	{
	}

	public void windowClosing(WindowEvent evt)
	{
		Logger2.info("Closing invisible action frame...");
		// The operation is stopped before the dialog is looked up, so it is stopped even when no
		// dialog exists.
		MibBrowserMain.stopResultTableOperation();
		JDialog dialog = MainFrame.getInvisibleActionDialog();
		if (MainFrame.mode == 0)
		{
			if (dialog == null)
			{
				return;
			}
			dialog = MainFrame.getInvisibleActionDialog();
		}
		if (dialog != null)
		{
			dialog.dispose();
		}
	}
}
