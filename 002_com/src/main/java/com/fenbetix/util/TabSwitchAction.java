/*
 * Action that takes the JTabbedPane raising the event, casts its installed UI to TabPaneUI and
 * calls its tab switch with the fixed code 5; other sources or UIs fail the casts.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabSwitchAction extends AbstractAction {
    private TabSwitchAction() {
    }

    public void actionPerformed(ActionEvent event) {
        JTabbedPane pane = (JTabbedPane) event.getSource();
        TabPaneUI ui = (TabPaneUI) pane.getUI();
        TabPaneUI.switchTab(ui, 5);
    }

    TabSwitchAction(CloseTabListener listener) {
        this();
    }
}
