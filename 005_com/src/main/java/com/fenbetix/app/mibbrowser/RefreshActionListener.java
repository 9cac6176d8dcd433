/*
 * Opens the raw data dialog when an action fires, and logs any exception instead of propagating
 * it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			MibBrowserViews.showRawDataDialog();
		}
		catch(Exception ex)
		{
			Logger2.error(ex);
		}
	}
}
