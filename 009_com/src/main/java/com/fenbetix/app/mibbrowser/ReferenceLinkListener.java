/*
 * Opens the text of the reference dialog's referenceField through BrowserLauncher. Any failure,
 * such as a malformed address, is only printed to standard error.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.bounce.util.BrowserLauncher;

class ReferenceLinkListener implements ActionListener
{

	private final ReferenceDialog owner;

	ReferenceLinkListener(ReferenceDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			BrowserLauncher.openURL(this.owner.referenceField.getText());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
