/*
 * Action that prepares the filter frame held by the connection manager, centers it over the main
 * frame and then shows it. Any exception is logged and is not passed on to the caller.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterFrameOpener implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
		    ConnectionManager.getFilterFrame().showFilterFrame();
		    SwingUtils.centerOnFrame(MainFrame.getFrame(),ConnectionManager.getFilterFrame());
		    ConnectionManager.getFilterFrame().setVisible(true);
		}
		catch (Exception e)
		{
		    Logger2.error(e);
		}
	}
}
