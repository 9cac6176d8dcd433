/*
 * Clears the search dialog's status label, then runs a tree node search or a result-table search,
 * chosen by the owner's _isFindResultTable flag.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener implements ActionListener
{

	private final MibTreeSearch owner;

	FindActionListener(MibTreeSearch owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final String[] state = RuntimeState.getState();

		this.owner._statusLabel.setText("");

		if (state == null)
		{
			if (!this.owner._isFindResultTable) {
				this.owner.findNode();
			} else {
				this.owner.findResultTable();
			}
		}
	}
}
