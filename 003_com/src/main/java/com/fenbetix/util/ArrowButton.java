/*
 * A scroll arrow button for a ClosableTabbedPaneUI, painted with the look and feel's tabbed-pane
 * colors, whose scrollsForward reports which way its direction moves through the tabs.
 */
package com.fenbetix.util;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

public class ArrowButton extends BasicArrowButton
	implements UIResource, SwingConstants
{


	final ClosableTabbedPaneUI tabbedPaneUI;


	public ArrowButton(ClosableTabbedPaneUI closabletabbedpaneui, int i)
	{
		// The four UIManager colors fill BasicArrowButton's background, shadow, dark shadow and
		// highlight slots, in that order.
		super(i, UIManager.getColor("TabbedPane.selected"), UIManager.getColor("TabbedPane.shadow"), UIManager.getColor("TabbedPane.darkShadow"), UIManager.getColor("TabbedPane.highlight"));
		tabbedPaneUI = closabletabbedpaneui;
	}

	public boolean scrollsForward()
	{
        int flags[] = MibBrowserUtil.getFlags();
		// With a flags array present, EAST and SOUTH count as forward and NORTH and WEST as
		// backward.
		if(flags != null)
			return direction == EAST || direction == SOUTH;
		return (direction & 1) != 0;
	}
}
