/*
 * Action listener that asks the UI's event source, cast to TabCloseEventDispatcher, to fire a
 * close-tab event for the currently selected index, passing null as the first argument.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTabListener implements ActionListener {
    final ClosableTabbedPaneUI tabbedPaneUi;

    CloseTabListener(ClosableTabbedPaneUI tabbedPaneUi1) {
        this.tabbedPaneUi = tabbedPaneUi1;
    }

    /**
     * When no tab is selected, JTabbedPane reports index -1, and that value is passed on
     * unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        ((TabCloseEventDispatcher) ClosableTabbedPaneUI.getEventSource(this.tabbedPaneUi))
                .fireCloseTabEvent(null,
                        ClosableTabbedPaneUI.getTabPane(this.tabbedPaneUi)
                                .getSelectedIndex());
    }
}
