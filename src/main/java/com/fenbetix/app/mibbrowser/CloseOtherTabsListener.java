/*
 * Closes tabs of the tabbed pane it was given, and which tabs it closes depends on the BuildMode
 * mode read at click time.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the menu item Closing Other Tabs.
 */
class CloseOtherTabsListener implements ActionListener {
    final CloseableTabbedPane tabbedPane;

    CloseOtherTabsListener(CloseableTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        int mode = BuildMode.getMode();
        int initSelectedIndex = tabbedPane.getSelectedIndex();
        int lastIndex = initSelectedIndex;
        if (mode != 0) {
            if (lastIndex < 0) {
                initSelectedIndex = tabbedPane.getSelectedIndex();
            }
            // Puts back the selection read on entry, so the loop below compares against that tab;
            // the loop starts from the last tab.
            tabbedPane.setSelectedIndex(initSelectedIndex);
            lastIndex = tabbedPane.getTabCount() - 1;
        }

        // Index 0 is never removed because the loop stops above it. With mode nonzero, five tabs
        // and tab 2 selected, indices 4, 3 and 1 are removed and 2 is skipped. With mode 0, only
        // the tab at the selected index is removed, and only if that index is above 0.
        for (int selectedIndex = lastIndex; selectedIndex > 0; selectedIndex--) {
            if (mode != 0) {
                if (tabbedPane.getSelectedIndex() != selectedIndex) {
                    tabbedPane.removeTabAt(selectedIndex);
                }
            } else {
                tabbedPane.removeTabAt(selectedIndex);
            }
            if (mode == 0) {
                break;
            }
        }
    }
}
