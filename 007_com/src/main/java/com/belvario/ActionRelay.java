package com.belvario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Expands the CollapsiblePanel and then passes the header click on to it.
 */
class ActionRelay implements ActionListener
{	private final CollapsiblePanel owner;

	ActionRelay(CollapsiblePanel panel)
		{ owner = panel; }

	public void actionPerformed(ActionEvent e)
		{ owner.expand();
		  owner.onHeaderClick();
	}
}
