/*
 * When its action fires, closes every tab except the first by asking the pane to close index 1
 * repeatedly, tab count minus one times. When MibBrowserUtil.getFlags returns non-null, it closes
 * only one tab.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAllTabsListener implements ActionListener {
    CloseAllTabsListener(CloseableTabbedPaneUI ui) {
        this.owner = ui;
    }

    public void actionPerformed(ActionEvent actionevent) {
        int[] flag = MibBrowserUtil.getFlags();
        for (int i = CloseableTabbedPaneUI.tabPaneForCloseAllCount(this.owner).getTabCount(); 1 < i; i--) {
            ((ClosableTabbedPane) CloseableTabbedPaneUI.tabPaneForCloseAll(this.owner)).fireCloseTabEvent(null, 1);
            if (flag != null) {
                break;
            }
        }
    }

    final CloseableTabbedPaneUI owner;
}
