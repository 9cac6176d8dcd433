/*
 * Builds and shows a 500 by 300 Trace Route dialog holding a PingTracePanel, centered on the main
 * frame. It implements Runnable, so it can be handed to a thread or the event queue.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

class TraceRouteDialogTask implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			// Modality follows MainFrame.isDialog(). Any exception while building or showing the
			// dialog is logged rather than propagated.
			JDialog dialog = new JDialog(MainFrame.getFrame(),
					AppUtils.getMessage("Trace Route"), MainFrame.isDialog());
			PingTracePanel panel = new PingTracePanel(dialog, "Trace Route");
			dialog.setContentPane(panel);
			dialog.setSize(500, 300);
			// Closing the window disposes the dialog rather than hiding it.
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// The size is set before centering so that centering uses the final dimensions.
			SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
			dialog.setVisible(true);
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
	}
}
