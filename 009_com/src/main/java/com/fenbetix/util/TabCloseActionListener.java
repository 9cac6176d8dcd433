package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes every tab except the first and the selected one; tab 0 is never closed.
 */
class TabCloseActionListener implements ActionListener {
    TabCloseActionListener(CloseableTabbedPaneUI ui) {
        this.owner = ui;
    }

    public void actionPerformed(ActionEvent actionevent) {
        int[] flag = MibBrowserUtil.getFlags();
        int i = CloseableTabbedPaneUI.tabPaneForSelection(this.owner).getSelectedIndex();
        int first = i;
        if (flag == null) {
            // first tab selected: close every tab after it
            if (i == 0) {
                // Index 1 is closed each time because every close shifts the later tabs one place
                // left.
                for (int j = 1; j < this.owner.tabCount; j++) {
                    ((ClosableTabbedPane) CloseableTabbedPaneUI.tabPaneForClosingOthers(this.owner)).fireCloseTabEvent(null, 1);
                }
                return;
            }
            first = 1;
        }
        // close the tabs between the first one and the selected one
        for (int l = first; l < i; l++) {
            ((ClosableTabbedPane) CloseableTabbedPaneUI.tabPaneForClosingLeft(this.owner)).fireCloseTabEvent(null, 1);
        }
        // After i-1 closes the selected tab sits at index 1; with 5 tabs and tab 3 selected, tabs
        // 1 and 2 are closed.
        CloseableTabbedPaneUI.tabPaneForReselect(this.owner).setSelectedIndex(1);
        // close the tabs after the selected one, which is now at index 1
        int count = CloseableTabbedPaneUI.tabPaneForCount(this.owner).getTabCount();
        for (int i1 = 2; i1 < count; i1++) {
            ((ClosableTabbedPane) CloseableTabbedPaneUI.tabPaneForClosingRight(this.owner)).fireCloseTabEvent(null, 2);
            if (flag != null) {
                break;
            }
        }
    }

    final CloseableTabbedPaneUI owner;
}
