/*
 * Forward counterpart of the backward scroll action. It resolves the pane from the event source or
 * from a TabArrowButton's parent, then calls scrollForward on the tab scroller of the pane's
 * ClosableTabbedPaneUI.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

    // scrolls closeabletabbedpane forward. the source is either the tabbed pane
    // or one of its arrow buttons.
    class ScrollTabsForwardAction extends AbstractAction
    {
	    @Override
	    public void actionPerformed(ActionEvent e)
		{
			int n=MibBrowserUtil.getPrimaryFlag();
	        JTabbedPane pane = null;
	        Object btn = e.getSource();
	        boolean accepted = btn instanceof JTabbedPane;
	        if(n==0)
			{
	            if(accepted)
				{
	                pane = (JTabbedPane)btn;
	                ((ClosableTabbedPaneUI)pane.getUI()).tabScroller.scrollForward(pane.getTabPlacement());
	                // Returns at once so that the arrow-button path below does not also run for a
	                // pane source.
	                return;
	            }
	            accepted = btn instanceof TabArrowButton;
			}

	        if(!accepted)
			{
				return;
			}
	        TabArrowButton button = (TabArrowButton)btn;
	        // The button's parent is cast straight to JTabbedPane, so the button must be a direct
	        // child of the pane.
	        pane = (JTabbedPane)button.getParent();
	        ((ClosableTabbedPaneUI)pane.getUI()).tabScroller.scrollForward(pane.getTabPlacement());
    	}
   }
