/*
 * Scrolls a tabbed pane's tab strip backward through the tabScroller of its CloseableTabbedPaneUI,
 * passing the pane's tab placement. The event source may be the JTabbedPane itself or a
 * TabArrowButton; when getFlags returns null, a pane source is handled first and returns early.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ScrollBackwardAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        int[] flags = MibBrowserUtil.getFlags();
        JTabbedPane pane = null;
        Object source = event.getSource();
        boolean matched = source instanceof JTabbedPane;

        if(flags == null) {
            if(matched) {
                pane = (JTabbedPane)source;
                ((CloseableTabbedPaneUI)pane.getUI()).tabScroller.scrollBackward(pane.getTabPlacement());
                return;
            }
            matched = source instanceof TabArrowButton;
        }

        if(!matched) {
            return;
        }

        // The button's direct parent must be the JTabbedPane, since getParent() is cast to it.
        pane = (JTabbedPane)((TabArrowButton)source).getParent();
        ((CloseableTabbedPaneUI)pane.getUI()).tabScroller.scrollBackward(pane.getTabPlacement());
    }
}
