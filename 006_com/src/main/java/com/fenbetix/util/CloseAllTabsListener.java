/*
 * Reads the tab count once, then fires that many minus one close-tab events, each at index 1, so
 * tab 0 is never targeted.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAllTabsListener implements ActionListener {
	private final TabsigniticaTabbedPaneUI ui;

	CloseAllTabsListener(TabsigniticaTabbedPaneUI ui) {
		this.ui = ui;
	}

	public void actionPerformed(ActionEvent e) {
		int i = TabsigniticaTabbedPaneUI.getTabbedPaneForCount(this.ui).getTabCount();

		for (int j = 1; j < i; j++) {
			((DetachableTabbedPane) TabsigniticaTabbedPaneUI.getRemainingDetachable(this.ui)).fireCloseTabEvent(null, 1);
		}

	}
}
