/*
 * Moves the selection to the previous tab of a pane whose UI is a CloseableTabbedPaneUI, stepping
 * toward WEST for tabs along the top or bottom and toward NORTH for tabs on the left or right. The
 * event source is cast straight to JTabbedPane, so only a tabbed pane may fire this action.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class TabSelectPreviousAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        JTabbedPane pane = (JTabbedPane) e.getSource();
        CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI) pane.getUI();

        int tabPlacement = pane.getTabPlacement();

        // LEFT and RIGHT placements fall through to the vertical branch.
        if (!testFlag && (tabPlacement == JTabbedPane.TOP || tabPlacement == JTabbedPane.BOTTOM)) {
            CloseableTabbedPaneUI.selectPreviousHorizontal(ui, SwingConstants.WEST);// 左
        } else { // 左右
            CloseableTabbedPaneUI.selectPreviousVertical(ui, SwingConstants.NORTH);// 上
        }
    }
}
