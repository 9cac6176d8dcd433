/*
 * Scrolls the tab strip of a ClosableTabbedPaneUI backward. The pane is taken either from the
 * event source itself or from the parent of a TabArrowButton.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ScrollTabsBackwardAction extends AbstractAction
{
    @Override
    public void actionPerformed(ActionEvent e)
	{
        JTabbedPane pane = null;
		int n=MibBrowserUtil.getSecondaryFlag();
        Object btn = e.getSource();
        boolean accepted = btn instanceof JTabbedPane;
        if(n!=0)
		{
            if(accepted)
			{
                pane = (JTabbedPane)btn;
				((ClosableTabbedPaneUI)pane.getUI()).tabScroller.scrollBackward(pane.getTabPlacement());
				return;
            }
            // A source that is not the pane can still be an arrow button, and that button's parent
            // is the pane to scroll.
            accepted = btn instanceof TabArrowButton;
        }

        if(!accepted)
		{
			return;
		}
        TabArrowButton button = (TabArrowButton)btn;
        // The parent is cast to JTabbedPane, so the arrow button must sit directly inside the
        // pane.
        pane = (JTabbedPane)button.getParent();
        ((ClosableTabbedPaneUI)pane.getUI()).tabScroller.scrollBackward(pane.getTabPlacement());
    }
}
