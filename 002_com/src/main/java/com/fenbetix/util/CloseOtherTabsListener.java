/*
 * Closes the tabs around the selected one in the owner's tabbed pane by firing close events
 * through close sources taken from TabPaneUI. Each event names a fixed position (1 or 2), and the
 * loops only count how many events to fire. With the first tab selected, only tabs after it are
 * targeted. Otherwise the tabs between the first and the selected one go, then the selection moves
 * to position 1 and positions from 2 onward are targeted.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseOtherTabsListener implements ActionListener {
    final TabPaneUI owner;

    CloseOtherTabsListener(TabPaneUI owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        boolean flag = MibBrowserUtil.checkFlag;
        int selectedIndex = TabPaneUI.getSelectedTabbedPane(this.owner).getSelectedIndex();
        int start = selectedIndex;
        if (!flag) {
            // The first tab is selected: fire one close at position 1 per remaining tab, then
            // stop.
            if (start == 0) {
                int index = 1;
                while (index < TabPaneUI.tabCount(this.owner)) {
                    ((TabCloseSource) TabPaneUI.closeSourceForAll(this.owner)).fireCloseTabEvent(null, 1);
                    ++index;
                    if (flag) {
                        return;
                    }
                    if (flag) {
                        break;
                    }
                }

                if (!flag) {
                    return;
                }
            }

            // Starting at 1 keeps the tab at position 0 out of the left-side closes.
            start = 1;
        }

        // close the tabs left of the selected one, keeping the first tab
        int position = start;
        while (true) {
            if (position < selectedIndex) {
                ((TabCloseSource) TabPaneUI.closeSourceForLeft(this.owner)).fireCloseTabEvent(null, 1);
                ++position;
                if (flag) {
                    break;
                }
                if (!flag) {
                    continue;
                }
            }

            // For example, selected index 3 means two closes at position 1 were fired before this
            // line.
            TabPaneUI.getPane(this.owner).setSelectedIndex(1);
            // The count is read again so the right-side loop is bounded by the pane as it stands
            // after the left-side closes.
            position = TabPaneUI.getPaneForCount(this.owner).getTabCount();
            break;
        }

        // close the tabs right of the selected one
        int closeIndex = 2;
        do {
            if (closeIndex >= position) {
                break;
            }

            ((TabCloseSource) TabPaneUI.closeSourceForRight(this.owner)).fireCloseTabEvent(null, 2);
            ++closeIndex;
        } while (!flag);
    }
}
