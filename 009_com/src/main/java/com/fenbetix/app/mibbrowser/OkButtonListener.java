/*
 * Forwards any action to okButtonPressed on the ReferenceDialog passed at construction, with no
 * other logic.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener
{

	private final ReferenceDialog owner;

	OkButtonListener(ReferenceDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.owner.okButtonPressed();
	}
}
