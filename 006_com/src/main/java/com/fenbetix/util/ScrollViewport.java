/*
 * A viewport marked as a UIResource that repaints its whole contents on every scroll.
 */
package com.fenbetix.util;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

class ScrollViewport extends JViewport implements UIResource
{
    private final ScrollOwner owner;

    public ScrollViewport(ScrollOwner owner)
    {
        this.owner = owner;
        setScrollMode(SIMPLE_SCROLL_MODE);
    }

}
