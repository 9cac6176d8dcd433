/*
 * Stacks the visible children top to bottom at full inner width, with vgap between them. The
 * preferred and minimum sizes are the widest child plus the summed heights and gaps, with the
 * insets added. layoutContainer uses preferred heights, or minimum heights when the preferred
 * column is taller than the inner height. No per-component constraints are kept, so every call
 * reads its state from the parent.
 */
package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class VerticalGapLayout implements LayoutManager {
    /**
     * Space between children, set once by the constructor and read by subclasses.
     */
    protected int vgap;

    protected static final int DEFAULT_VGAP = 0;

    public VerticalGapLayout() {
        this(DEFAULT_VGAP);
    }

    public VerticalGapLayout(int gap) {
        vgap = gap;
    }

    /**
     * Does nothing, because children are always read straight from the parent.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();

        int nmembers = parent.getComponentCount();
        int h = 0;
        int w = 0;


com.dralafen.SwingUtils.getFlags();

        for (int i = 0; i < nmembers ; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible() ) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            w = (w < d.width) ? d.width : w;
            h += d.height;
            // The gap depends on the index, not on visible order. Example: heights 20 and 30 at
            // indexes 0 and 1 with vgap 5 give 55. If hidden child 0 is followed by visible
            // children of 20 and 30, the result is 60.
            if ( i != 0)  {
                h += vgap;
            }
        } // end of for

        return new Dimension(
                insets.left + insets.right + w,
                insets.top + insets.bottom + h);
    }


    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();

        int nmembers = parent.getComponentCount();
        int h = 0;
        int w = 0;

com.dralafen.SwingUtils.getFlags();

        for ( int i = 0; i < nmembers; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible() ) {
                continue;
            }
            Dimension d = c.getMinimumSize();
            // Same sum as preferredLayoutSize, but from each child's minimum size.
            w = (w < d.width) ? d.width: w;
            h += d.height;
            if ( i != 0) {
                h += vgap;
            }
        } // end of for

        return new Dimension(
                insets.left + insets.right + w,
                insets.top + insets.bottom + h);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();

com.dralafen.SwingUtils.getFlags();

        int x = insets.left;
        int y = insets.top;
        Dimension size = parent.getSize();
        int w = size.width - insets.left - insets.right;
        int nmembers = parent.getComponentCount();
        int winHeight = size.height - insets.top - insets.bottom;

        Dimension cd = preferredLayoutSize(parent);
        // Example: a preferred column of 300 in an inner height of 250 switches every child to its
        // minimum height; heights are not scaled, so children can still run past the bottom.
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
                c.setBounds(x, y, w, cd.height);
                // Here the gap follows each visible child, so the size methods and the layout can
                // disagree when child 0 is hidden.
                y += cd.height + vgap;
            }
        } // end of for
    }
} // end of class
