/*
 * Pages a CloseableTabbedPaneUI: with getFlags null and tabs on top or bottom it calls pageEast
 * with 3; for left or right placement, or a non-null getFlags result, it calls pageSouth with 5.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabPlacementAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        JTabbedPane pane = (JTabbedPane)event.getSource();
        int[] flags = MibBrowserUtil.getFlags();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)pane.getUI();
        int tabPlacement = pane.getTabPlacement();

        // placements 1 and 3 are TOP and BOTTOM
        if(flags == null && (tabPlacement == 1 || tabPlacement == 3)) {
            CloseableTabbedPaneUI.pageEast(ui, 3);
        }
        else {
            CloseableTabbedPaneUI.pageSouth(ui, 5);
        }
    }
}
