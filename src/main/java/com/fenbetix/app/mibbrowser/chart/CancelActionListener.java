package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the OID dialog without adding or changing anything.
 */
class CancelActionListener implements ActionListener
{
	private final OidDialog _owner;

	CancelActionListener(OidDialog owner)
	{
		_owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		_owner.dispose();
	}
}
