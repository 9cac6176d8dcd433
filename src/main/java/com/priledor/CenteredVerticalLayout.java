/*
 * Places each visible child at its own preferred size, one below the other starting at the top
 * inset, with vgap between them. Each child is centred horizontally in the container given to the
 * constructor. If the preferred height of the whole column is taller than the inner height,
 * minimum sizes are used instead.
 */
package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

class CenteredVerticalLayout extends VerticalGapLayout {
    /**
     * Insets and size are read from this container, while the children come from the
     * layoutContainer argument.
     */
    Container _container;
    boolean isVertical = true;


    public CenteredVerticalLayout(Container container) {
        _container = container;
    }

    public void layoutContainer(Container parent) {
        Insets insets = _container.getInsets();

        int x = insets.left;
com.dralafen.SwingUtils.getFlags();

        // This x, the left inset plus 10, is used only when isVertical is false; otherwise each
        // child's x is recomputed below.
        x += 10;
        int y = insets.top;
        Dimension size = _container.getSize();
        int nmembers = parent.getComponentCount();
        int winHeight = size.height - insets.top - insets.bottom;

        Dimension cd = preferredLayoutSize(parent);
        boolean useMinimum = cd.height > winHeight;//if parent's height is enough,,, then use preferred size

        for ( int i = 0; i < nmembers ;i++) {
            Component c = parent.getComponent(i);
            boolean visible = c.isVisible();
            if (visible) {
                if (useMinimum) {
                    cd = c.getMinimumSize();
                } else {
                    cd = c.getPreferredSize();
                }
                if (isVertical) {
                    // Example: a container width of 200 and a child width of 80 give x = 100 - 40
                    // = 60, so the child is centred on the full width, insets not subtracted.
                    x = size.width / 2 - cd.width / 2;
                }
                c.setBounds(x, y, cd.width, cd.height);
                y += cd.height + vgap;
            }
        } // end of for
    }
} // end of class
