/*
 * Rebuilds the watch panel's center area on an action event, or when refreshNow is called
 * directly, showing a wait cursor meanwhile.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshListener implements ActionListener {
	WatchPanel _view;
	public RefreshListener(WatchPanel watchPanel) {
		this._view = watchPanel;
	}
	public void actionPerformed(ActionEvent e) {
		refreshNow();
	}
	public void refreshNow() {
		Cursor oldCursor = _view.getCursor();
		_view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The finally block restores the previous cursor even if rebuilding throws.
		try {
			_view.recreateCenterPanel();
		} finally {
			_view.setCursor(oldCursor);
		}
	}
}
