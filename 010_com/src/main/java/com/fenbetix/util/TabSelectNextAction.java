/*
 * Moves the selection to the next tab of a pane whose UI is a CloseableTabbedPaneUI, stepping
 * toward EAST when tabs run along the top or bottom and toward SOUTH when they sit on the left or
 * right. The event source must be the JTabbedPane itself, since it is cast without a check.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class TabSelectNextAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI) pane.getUI();
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        int tabPlacement = pane.getTabPlacement();

        // Any placement other than TOP or BOTTOM, that is LEFT or RIGHT, takes the vertical
        // branch.
        if (!testFlag && (tabPlacement == JTabbedPane.TOP || tabPlacement == JTabbedPane.BOTTOM)) {
            CloseableTabbedPaneUI.selectNextHorizontal(ui, SwingConstants.EAST);
        } else { //左右
            CloseableTabbedPaneUI.selectNextVertical(ui, SwingConstants.SOUTH);
        }
    }
}
