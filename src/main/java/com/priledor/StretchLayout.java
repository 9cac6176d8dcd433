package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Stacks the visible children full width with no gap. The tallest preferred child absorbs the
 * height left over.
 */
class StretchLayout extends VerticalGapLayout {
    public StretchLayout() {
        super(0);
    }

    public void layoutContainer(Container parent) {
        int height = 0;
        // summed height of the components that are not the tallest
        int rowHeight = 0;

        Insets insets = parent.getInsets();

com.dralafen.SwingUtils.getFlags();

        int x = insets.left;
        int y = insets.top;
        Dimension size = parent.getSize();
        int w = size.width - insets.left - insets.right;
        int nmembers = parent.getComponentCount();
        int winHeight = size.height - insets.top - insets.bottom;

        //find the greatest height
        Component last = null;
        for (int i = 0; i < nmembers; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible() ) {
                continue;
            }
            Dimension cd = c.getPreferredSize();
            // Strict comparison, so the first of equally tall children wins. rowHeight sums the
            // heights of the shorter children.
            if (cd.height > height) {
                if (last != null) {
                    rowHeight += height;
                }
                height = cd.height;
                last = c;
            } else {
                rowHeight += cd.height;
            }
        }

        // the tallest component takes the height left over by the others
        height = winHeight - rowHeight;

        // Example: inner height 300 and 3 other children of 25 give the tallest 300 - 75 =
        // 225. Only visible children count; the result can go negative if the container is too small.
        for (int i = 0; i < nmembers; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible() ) {
                continue;
            }
            Dimension cd = c.getPreferredSize();
            if (c == last) {
                cd.height = height;
            }
            c.setBounds(x, y, w, cd.height);
            y += cd.height;
        } // end of loop


    }
}
