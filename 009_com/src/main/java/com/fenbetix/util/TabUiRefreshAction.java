/*
 * Calls refresh() on the CloseableTabbedPaneUI of the JTabbedPane that fired the event; any other
 * UI makes the cast throw ClassCastException.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabUiRefreshAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane pane = (JTabbedPane)event.getSource();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)pane.getUI();
        ui.refresh();
    }
}
