/*
 * Disposes the router settings dialog when its action fires, with no lookup and no change to its
 * router list.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener2 implements ActionListener
{
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

	CloseListener2(RouterSettingsDialog dialog)
	{
		this.dialog = dialog;
	}
	
	final RouterSettingsDialog dialog;
}
