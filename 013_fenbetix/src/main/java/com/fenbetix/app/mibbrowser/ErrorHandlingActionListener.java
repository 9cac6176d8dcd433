package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorHandlingActionListener
	implements ActionListener
{

	/**
	 * Any exception from showing raw data goes to Logger2.error instead of escaping to the event
	 * thread.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			MibBrowserPanel.showRawData();
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
		}
	}

	ErrorHandlingActionListener()
	{
	}
}
