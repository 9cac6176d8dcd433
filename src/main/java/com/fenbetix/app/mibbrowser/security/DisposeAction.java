/*
 * Closes the owning ChangePasswordDialog by disposing it when the action fires, without reading or
 * applying any of its fields.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeAction implements ActionListener
{
	final ChangePasswordDialog owner;
	DisposeAction(ChangePasswordDialog dialog)
	{
		owner = dialog;
	}

	public void actionPerformed(ActionEvent event)
    {
        owner.dispose();
    }	
}
