/*
 * When the watch tab closes, this tears down WatchPanel's shared static state. It empties and
 * drops the panel, stops the poll timer, and nulls the table model and the table. It then clears
 * the watch item list and unregisters the panel's listener from ListenerManager.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ListenerManager;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 * Receives close events of the watch panel tab and releases
 * the resources held by the watch panel.
 * 
 */
class WatchPanelCloseListener implements CloseListener
{
	final private WatchPanel panel;
	WatchPanelCloseListener(WatchPanel panel)
	{
		this.panel = panel;
	}
	public void closeOperation(MouseEvent arg0)
	{
		if (WatchPanel._watchPanel != null)
		{
			WatchPanel._watchPanel.removeAll();
			WatchPanel._watchPanel = null;
		}
		// The timer is closed before its reference is dropped, since afterwards nothing could
		// reach it to stop it.
		if (panel._watchTablePollAction != null)
			panel._watchTablePollAction.closeTimer();
		panel._watchTablePollAction = null;
		WatchPanel._tbModel = null;
		WatchPanel._watchTable = null;
		if (WatchPanel._watchItems!=null)
			WatchPanel._watchItems.clear();

		// Removing the listener comes last and is skipped when none was registered.
		if (panel._listener == null)return;
		ListenerManager.getInstance().removeListener(panel._listener);
		panel._listener = null; 
	}
	
}
