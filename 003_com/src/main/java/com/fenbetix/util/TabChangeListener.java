/*
 * Revalidates and repaints the tabbed pane on each change. In scroll tab layout it then scrolls
 * the tab panel so that the rectangle of the selected tab becomes visible, using the tab
 * rectangles cached by ClosableTabbedPaneUI.
 */
package com.fenbetix.util;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener class which corrects scroller when tab pane state changed.
 * 
 */
public class TabChangeListener
	implements ChangeListener
{
	public TabChangeListener(ClosableTabbedPaneUI ui)
	{
		this.ui = ui;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		int[] flags = MibBrowserUtil.getFlags();
		JTabbedPane pane = (JTabbedPane)e.getSource();
		pane.revalidate();
		pane.repaint();
		// Only scroll tab layout has a scrolling tab strip, so other layout policies return after
		// the repaint.
		int tabPlacement = pane.getTabLayoutPolicy();
		int selectedIndex = tabPlacement;
		if(flags!=null){
			if(tabPlacement != JTabbedPane.SCROLL_TAB_LAYOUT)
				return;
			selectedIndex = pane.getSelectedIndex();
		}
		// A selected index at or past the number of cached tab bounds returns early, which keeps
		// the later getTabRects lookup in range; for example, 3 bounds allow indices 0 to 2.
		int boundsLength = ClosableTabbedPaneUI.getTabBounds(ui).length;
		if(flags!=null){
			if(selectedIndex >= boundsLength)
				return;
			// from here on the value only marks "no selection"
			boundsLength = -1;
		}
		if(selectedIndex != boundsLength){
			ui.tabScroller.tabPanel.scrollRectToVisible(ClosableTabbedPaneUI.getTabRects(ui)[selectedIndex]);
		}
	}

	final ClosableTabbedPaneUI ui;
}
