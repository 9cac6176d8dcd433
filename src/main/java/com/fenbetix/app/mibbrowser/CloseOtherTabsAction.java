/*
 * With a null runtime state, closes every tab of the CloseableTabbedPane except the selected one
 * and the tab at index 0.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseOtherTabsAction implements ActionListener {
    final CloseableTabbedPane tabbedPane;

    CloseOtherTabsAction(CloseableTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        String myState[] = RuntimeState.getState();

        int selIndex = tabbedPane.getSelectedIndex();
        if (myState == null) {
            if (selIndex < 0) {
                selIndex = tabbedPane.getSelectedIndex();
            }
            tabbedPane.setSelectedIndex(selIndex);

            selIndex = tabbedPane.getTabCount() - 1;
        }
        // Walking down from the last index keeps the indices still to visit valid after each
        // removal; e.g. four tabs with tab 2 selected removes 3, skips 2 and removes 1, leaving
        // tabs 0 and 2.
        for (int i = selIndex; i > 0; i--) {
            if (myState == null) {
                if (tabbedPane.getSelectedIndex() != i) {
                    tabbedPane.removeTabAt(i);
                }
            } else {
                tabbedPane.removeTabAt(i);
                break;
            }
        }
    }
}
