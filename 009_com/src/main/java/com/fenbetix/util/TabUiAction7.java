/*
 * Calls CloseableTabbedPaneUI.navigateWest with the constant 7 for the event's JTabbedPane; a pane
 * with any other UI makes the cast throw ClassCastException.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabUiAction7 extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane pane = (JTabbedPane)event.getSource();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)pane.getUI();
        CloseableTabbedPaneUI.navigateWest(ui, 7);
    }
}
