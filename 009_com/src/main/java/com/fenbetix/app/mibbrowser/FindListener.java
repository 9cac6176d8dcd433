/*
 * Forwards any action to the owning MIB root tree node's find method, adding no logic of its own.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindListener implements ActionListener
{

	private final MibRootTreeNode owner;

	FindListener(MibRootTreeNode owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.owner.find();
	}
}
