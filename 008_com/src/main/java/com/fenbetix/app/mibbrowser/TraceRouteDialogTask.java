/*
 * Builds and shows a 500x300 trace route dialog centered over the main frame, with modality taken
 * from MainFrame.isDialog().
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.belvario.SwingUtil;

import javax.swing.JDialog;

class TraceRouteDialogTask implements Runnable
{
	public void run()
	{
		try
		{
			final JDialog dialog = new JDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Trace Route"), MainFrame.isDialog());
			dialog.setContentPane(new TraceRoutePanel(dialog, "Trace Route"));
			dialog.setSize(500, 300);

			// Disposing on close releases the dialog once the user closes it; any exception while
			// building or showing it is logged and not rethrown.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			SwingUtil.centerOnFrame(MainFrame.getFrame(), dialog);
			// With a modal setting from MainFrame, setVisible blocks until the dialog closes.
			dialog.setVisible(true);
		} catch (Exception ex)
		{
			Logger.error(ex);
		}        
	}
}
