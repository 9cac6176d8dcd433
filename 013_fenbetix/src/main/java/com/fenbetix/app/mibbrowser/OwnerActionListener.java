/*
 * Action listener that runs the command of the CommandPanel it was created with, through that
 * panel's static runCommand.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener
	implements ActionListener
{

	final CommandPanel owner;

	public void actionPerformed(ActionEvent e)
	{
		CommandPanel.runCommand(owner);
	}

	OwnerActionListener(CommandPanel commandPanel)
	{
		owner = commandPanel;
	}
}
