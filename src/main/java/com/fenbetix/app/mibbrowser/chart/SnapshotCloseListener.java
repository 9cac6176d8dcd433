package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Closing the snapshot tab closes the panel's SNMP session.
 */
class SnapshotCloseListener implements CloseListener
{
	final DeviceSnapshotPanel _panel;

	SnapshotCloseListener(DeviceSnapshotPanel panel)
	{
		_panel = panel;
	}

	public void closeOperation(MouseEvent e)
	{
		_panel.closeSession();
	}
}
