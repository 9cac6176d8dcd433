/*
 * Swing action that closes the selected tab of the tabbed pane that fired it, by calling that
 * pane's ClosableTabbedPaneUI; any other source or UI type throws ClassCastException.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class CloseTabAction extends AbstractAction {
    private CloseTabAction() {
    }

    public void actionPerformed(ActionEvent e) {
        JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
        ClosableTabbedPaneUI ui = (ClosableTabbedPaneUI) tabbedPane.getUI();
        ui.closeSelectedTab();
    }

    CloseTabAction(CloseTabListener listener) {
        this();
    }
}
