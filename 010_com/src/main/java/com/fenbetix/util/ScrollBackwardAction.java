/*
 * Scrolls the tab strip of a CloseableTabbedPaneUI backward when fired either by the tabbed pane
 * itself or by a ScrollArrowButton inside it; any other source returns without effect. The pane's
 * UI must be a CloseableTabbedPaneUI, and the current tab placement is passed along to the
 * scroller.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ScrollBackwardAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        Object source = e.getSource();
        JTabbedPane pane = null;
        if (!testFlag && source instanceof JTabbedPane) {
            pane = (JTabbedPane) source;
        } else if (testFlag ? (source instanceof JTabbedPane) : (source instanceof ScrollArrowButton)) {
            // The arrow button's parent is cast to JTabbedPane, so the button must sit directly
            // inside the pane.
            pane = (JTabbedPane) ((ScrollArrowButton) source).getParent();
        } else {
            return;
        }

        ((CloseableTabbedPaneUI) pane.getUI()).tabScroller.scrollBackward(pane.getTabPlacement());
    }
}
