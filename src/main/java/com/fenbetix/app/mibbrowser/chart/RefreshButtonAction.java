package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refresh button of the Cisco snapshot tool bar: reads a new snapshot in a RefreshThread, so the
 * event thread is not blocked by the SNMP requests.
 */
class RefreshButtonAction implements ActionListener
{
	final CiscoSnapshotPanel _owner;

	RefreshButtonAction(CiscoSnapshotPanel owner)
	{
		_owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		new RefreshThread(_owner).start();
	}
}
