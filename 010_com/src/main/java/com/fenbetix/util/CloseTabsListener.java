package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTabsListener implements ActionListener {
	final CloseableTabbedPaneUI this$0;
	CloseTabsListener(CloseableTabbedPaneUI arg) {
		this.this$0 = arg;
	}
	/**
	 * Keeps the first tab and the selected one. The index passed to each close never advances,
	 * since each close shifts the tabs that follow down into that slot.
	 */
	public void actionPerformed(ActionEvent e) {
		Logger2[] loggers = MibBrowserUtil.getLoggers();
		int selectedIndex = CloseableTabbedPaneUI.getTabbedPane(this.this$0).getSelectedIndex();
		int start = selectedIndex;
		if (loggers == null) {
			if (start == 0) {
				// the first tab is selected, so every tab after it is closed
				for (int k = 1; k < this.this$0.tabCount; k++) {
					((CloseableTabbedPane) CloseableTabbedPaneUI.getClosablePane(this.this$0)).fireCloseTabEvent(null, 1);
				}
				return;
			}
			// The first tab is never closed.
			start = 1;
		}
		// close the tabs between the first tab and the selected one
		int k = start;
		while (true) {
			if (k < selectedIndex) {
				((CloseableTabbedPane) CloseableTabbedPaneUI.getClosablePaneAfter(this.this$0)).fireCloseTabEvent(null, 1);
				k++;
				if (loggers != null) {
					break;
				}
				continue;
			}
			CloseableTabbedPaneUI.getTabbedPaneAfter(this.this$0).setSelectedIndex(1);
			// k now holds the tab count left after the earlier closes.
			k = CloseableTabbedPaneUI.getTabbedPaneForCount(this.this$0).getTabCount();
			break;
		}
		// the selected tab is now the second one; close every tab after it
		for (int m = 2; m < k; m++) {
			((CloseableTabbedPane) CloseableTabbedPaneUI.getClosablePaneRest(this.this$0)).fireCloseTabEvent(null, 2);
			if (loggers != null) {
				break;
			}
		}
	}
}
