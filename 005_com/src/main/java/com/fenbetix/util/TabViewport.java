/*
 * Viewport owned by a BrowserTabbedPaneUI and marked as a UIResource.
 */
package com.fenbetix.util;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

class TabViewport extends JViewport
        implements UIResource
{
    final BrowserTabbedPaneUI owner;

    public TabViewport(BrowserTabbedPaneUI browsertabbedpaneui)
    {
        super();
        owner = browsertabbedpaneui;
        // Mode 0 is JViewport.SIMPLE_SCROLL_MODE, which repaints the whole view on each scroll
        // instead of blitting.
        setScrollMode(0);
    }
}
