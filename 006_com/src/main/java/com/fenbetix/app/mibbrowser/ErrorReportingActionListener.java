/*
 * Calls ConnectionManager.openOptions() on each action event and logs any exception through
 * Logger2 instead of letting it propagate.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorReportingActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			ConnectionManager.openOptions();
		}
		catch (Exception ex)
		{
			Logger2.error(ex);
		}
	}
}
