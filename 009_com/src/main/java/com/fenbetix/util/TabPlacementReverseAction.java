/*
 * Pages a CloseableTabbedPaneUI back: with getFlags null and tabs on top or bottom it calls
 * pageWest with 7; for left or right placement, or a non-null getFlags result, it calls pageNorth
 * with 1.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabPlacementReverseAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        int[] flags = MibBrowserUtil.getFlags();
        JTabbedPane pane = (JTabbedPane)event.getSource();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)pane.getUI();
        int tabPlacement = pane.getTabPlacement();

        // placements 1 and 3 are TOP and BOTTOM
        if(flags == null && (tabPlacement == 1 || tabPlacement == 3)) {
            CloseableTabbedPaneUI.pageWest(ui, 7);
        }
        else {
            CloseableTabbedPaneUI.pageNorth(ui, 1);
        }
    }
}
