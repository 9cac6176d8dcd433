/*
 * With tab 0 selected, fires one close-tab event at index 1 for every tab after it. Otherwise
 * fires selected-minus-one events at index 1, selects index 1, then fires count-minus-two events
 * at index 2. If each event removes its tab, selecting tab 3 of 5 leaves tabs 0 and 3.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTabsListener implements ActionListener {
	private final TabsigniticaTabbedPaneUI ui;

	CloseTabsListener(TabsigniticaTabbedPaneUI ui) {
		this.ui = ui;
	}

	public void actionPerformed(ActionEvent e) {
		int selectedTabIndex = TabsigniticaTabbedPaneUI.getTabbedPane(this.ui).getSelectedIndex();
		int i;
		if (selectedTabIndex == 0) {
			int tabTotal = TabsigniticaTabbedPaneUI.getTabTotal(this.ui);
			for (i = 1; i < tabTotal; i++) {
				((DetachableTabbedPane) TabsigniticaTabbedPaneUI.getFirstDetachable(this.ui)).fireCloseTabEvent(null, 1);
			}

		} else {
			for (i = 1; i < selectedTabIndex; i++) {
				((DetachableTabbedPane) TabsigniticaTabbedPaneUI.getSelectedDetachable(this.ui)).fireCloseTabEvent(null, 1);
			}

			TabsigniticaTabbedPaneUI.getMainTabbedPane(this.ui).setSelectedIndex(1);
			i = TabsigniticaTabbedPaneUI.getTabbedPaneWithTabs(this.ui).getTabCount();

			for (int j = 2; j < i; j++) {
				((DetachableTabbedPane) TabsigniticaTabbedPaneUI.getAfterDetachable(this.ui)).fireCloseTabEvent(null, 2);
			}
		}

	}
}
