/*
 * Arrow button tied to a BrowserTabbedPaneUI and painted with the tabbed-pane colors from
 * UIManager.
 */
package com.fenbetix.util;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

public class TabScrollButton extends BasicArrowButton
        implements UIResource, SwingConstants
{
    final BrowserTabbedPaneUI owner;

    public TabScrollButton(BrowserTabbedPaneUI browsertabbedpaneui, int i)
    {
        super(i, UIManager.getColor("TabbedPane.selected"), UIManager.getColor("TabbedPane.shadow"), UIManager.getColor("TabbedPane.darkShadow"), UIManager.getColor("TabbedPane.highlight"));
        owner = browsertabbedpaneui;
    }

    /**
     * East and south arrows count as forward; north and west count as backward.
     */
    public boolean scrollsForward()
    {
        return direction == EAST || direction == SOUTH;
    }
}
