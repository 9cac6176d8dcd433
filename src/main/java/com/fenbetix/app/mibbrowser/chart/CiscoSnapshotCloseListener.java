package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Closing the Cisco snapshot tab closes the panel's SNMP session.
 */
class CiscoSnapshotCloseListener implements CloseListener
{
	final CiscoSnapshotPanel _panel;

	CiscoSnapshotCloseListener(CiscoSnapshotPanel panel)
	{
		_panel = panel;
	}

	public void closeOperation(MouseEvent e)
	{
		_panel.closeSession();
	}
}
