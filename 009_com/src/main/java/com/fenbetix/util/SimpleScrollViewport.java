/*
 * A viewport tied to a TabScrollPanel. Scroll mode 0 is JViewport.SIMPLE_SCROLL_MODE, which
 * repaints the whole view on each scroll, and UIResource marks it as a UI-installed part.
 */
package com.fenbetix.util;

import javax.swing.JViewport;
import javax.swing.plaf.UIResource;

class SimpleScrollViewport extends JViewport implements UIResource
{
    final TabScrollPanel tabScrollPanel;
    
    public SimpleScrollViewport(final TabScrollPanel tabScrollPanel) {
        super();
        this.tabScrollPanel = tabScrollPanel;
        this.setScrollMode(0);
    }
}
