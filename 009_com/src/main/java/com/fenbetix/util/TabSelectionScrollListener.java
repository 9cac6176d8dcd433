/*
 * Revalidates and repaints the pane on each selection change. In scroll layout (policy 1,
 * JTabbedPane.SCROLL_TAB_LAYOUT), it also scrolls the selected tab's rectangle into view inside
 * the owner's tab panel.
 */
package com.fenbetix.util;

import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabSelectionScrollListener implements ChangeListener {
    public TabSelectionScrollListener(CloseableTabbedPaneUI ui) {
        this.owner = ui;
    }

    public void stateChanged(ChangeEvent changeevent) {
        int[] flag = MibBrowserUtil.getFlags();
        JTabbedPane jtabbedpane = (JTabbedPane) changeevent.getSource();
        jtabbedpane.revalidate();
        jtabbedpane.repaint();
        if (flag != null || jtabbedpane.getTabLayoutPolicy() == 1) {
            int i = jtabbedpane.getSelectedIndex();
            // Skips the case of no selection (-1) and any index past the end of the owner's tab
            // rectangle array.
            if (flag != null || i < CloseableTabbedPaneUI.rectsForBoundsCheck(this.owner).length) {
                if (flag != null || i != -1) {
                    Rectangle rectangle = CloseableTabbedPaneUI.rectsForScroll(this.owner)[i];
                    this.owner.tabScroller.tabPanel.scrollRectToVisible(rectangle);
                }
            }
        }
    }

    final CloseableTabbedPaneUI owner;
}
