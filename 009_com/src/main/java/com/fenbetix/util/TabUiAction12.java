/*
 * Calls CloseableTabbedPaneUI.navigateNext with the constant 12 for the event's JTabbedPane; a
 * pane with any other UI makes the cast throw ClassCastException.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabUiAction12 extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane pane = (JTabbedPane)event.getSource();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)pane.getUI();
        CloseableTabbedPaneUI.navigateNext(ui, 12);
    }
}
