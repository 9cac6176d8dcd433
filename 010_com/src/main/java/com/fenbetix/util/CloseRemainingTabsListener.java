/*
 * Fires fireCloseTabEvent(null, 1) once per tab beyond the first, with the count read once before
 * the loop, so a pane with five tabs gets four events.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseRemainingTabsListener implements ActionListener {
	final CloseableTabbedPaneUI this$0;
	CloseRemainingTabsListener(CloseableTabbedPaneUI arg) {
		this.this$0 = arg;
	}
	public void actionPerformed(ActionEvent e) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		int tabCount = CloseableTabbedPaneUI.getTabbedPaneCount(this.this$0).getTabCount();
		for (int j = 1; j < tabCount; j++) {
			((CloseableTabbedPane) CloseableTabbedPaneUI.getClosablePaneLoop(this.this$0)).fireCloseTabEvent(null, 1);
			if (loggers != null) {
				break;
			}
		}
	}
}
