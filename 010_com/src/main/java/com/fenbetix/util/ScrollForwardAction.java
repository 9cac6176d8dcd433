/*
 * Scrolls the tab strip of a CloseableTabbedPaneUI forward; the event may come from the tabbed
 * pane or from a ScrollArrowButton whose parent is that pane, and other sources are ignored. The
 * cast at the end requires the pane's UI to be a CloseableTabbedPaneUI, and tab placement is
 * passed to the scroller.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ScrollForwardAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        boolean checkFlag = false;
        if (MibBrowserUtil.getFlags() != null) checkFlag = true;
        Object source = e.getSource();
        JTabbedPane pane = null;
        if (!checkFlag && source instanceof JTabbedPane) {
            pane = (JTabbedPane) source;
        } else if (checkFlag ? (source instanceof JTabbedPane) : (source instanceof ScrollArrowButton)) {
            // The arrow button's direct parent is taken to be the tabbed pane.
            pane = (JTabbedPane) ((ScrollArrowButton) source).getParent();
        } else {
            return;
        }
        ((CloseableTabbedPaneUI) pane.getUI()).tabScroller.scrollForward(pane.getTabPlacement());
    }
}
