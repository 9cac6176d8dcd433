/*
 * Tab-scroll arrow for CloseableTabbedPaneUI, coloured from the current look-and-feel's
 * tabbed-pane colours. It implements UIResource, which marks it as installed by the UI delegate.
 */
package com.fenbetix.util;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Arrow button used to scroll the tabs.
 * 
 */
public class TabArrowButton extends BasicArrowButton implements UIResource, SwingConstants
{
    final CloseableTabbedPaneUI owner;

    public TabArrowButton(CloseableTabbedPaneUI owner, int direction)
    {
        super(direction,
                UIManager.getColor("TabbedPane.selected"),
                UIManager.getColor("TabbedPane.shadow"),
                UIManager.getColor("TabbedPane.darkShadow"),
                UIManager.getColor("TabbedPane.highlight"));

        this.owner = owner;
    }

    /**
     * EAST and SOUTH arrows scroll forward, and the others scroll back, whether the tabs run
     * horizontally or vertically.
     */
    public boolean scrollsForward()
    {
        return (direction == EAST || direction == SOUTH);
    }
}
