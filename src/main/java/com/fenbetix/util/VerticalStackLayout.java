package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Resize components so they have the same width invariant of their own width.
 *
 */
public class VerticalStackLayout implements LayoutManager
{

    /**
     * This is the value that you can set the vertical gap pixels.
     */
    protected int vgap;

    /**
     * This is the default gap between the children components.
     */
    protected final static int DEFAULT_VGAP = 0;

    /**
     * Constructs a VerticalStackLayout with a default value of 0 for vertical padding.
     */
    public VerticalStackLayout()
    {
        this(DEFAULT_VGAP);
    }

    /**
     * @param vgap the pixels between components.
     */
    public VerticalStackLayout(int vgap)
    {
        // vgap is not checked. A negative value makes children overlap, since each child starts
        // vgap pixels after the previous one ends.
        this.vgap = vgap;
    }

        /*
         * Unless we are going to do something like sort the components based on names or other, or have our own absolutePositions that we keep up to
         * date as the resize occurs, this method doesn't need to do much.  It needs to be implemented as part of the LayoutManager interface.
         */
    @Override
    public void addLayoutComponent(String name, Component comp)
    {
    }

    /*
     * Not needed since we do not cache any information about the components nor do we store a separate list of the components we are layouting as
     * java.awt.LayoutManager2 would.
     */
    @Override
    public void removeLayoutComponent(Component comp)
    {
    }

    /*
     * Returns the dimension needed by the container to layout the children alone, without regard to resizing.  Calculate the needed width based on
     * how wide each component "wants" to be.  The needed height is just the sum of each child's "desired" height, plus the vertical gap between
     * the children.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();

        int w = 0;
        int h = 0;
        int count = parent.getComponentCount();
        for (int i = 0; i < count; i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                Dimension d = c.getPreferredSize();
                // Width is that of the widest visible child. Invisible children add neither size
                // nor gap.
                w = w < d.width ? d.width : w;
                h = h + d.height;
                if (i != 0) h += (vgap);
            }
        }
        return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
    }

        /*
         * Figures out the minimum size needed by the container to place its children in appropriate positions.
         */
    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        final Insets insets = parent.getInsets();

        int count = parent.getComponentCount();
        int w = 0;
        int h = 0;
        for (int i = 0; i < count; i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                // Same accumulation as preferredLayoutSize, but with minimum sizes.
                Dimension d = c.getMinimumSize();
                w = w < d.width ? d.width : w;
                h = h + d.height;
                if (i != 0) h += (vgap);
            }
        }
        return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
    }

    /*
     * How things get laid out.  Typical implementations have a look at alignmentX, alignmentY, minimum sizes, preferred sizes and maximum sizes to
     * decide how the children should be stretched and made relative to each other.  This method does not do any of that.  It stacks the visible
     * components from top to bottom and stretches each of them in the x-axis to the inner width of the container.  If the preferred height does
     * not fit, the minimum heights are used instead; it never "wraps".
     */
    @Override
    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        Dimension parentDim = parent.getSize();
        int width = parentDim.width - insets.left - insets.right;
        int ncomponents = parent.getComponentCount();
        int height = parentDim.height - insets.top - insets.bottom;
        // This is decided once for the whole column: if the summed preferred heights exceed the
        // inner height, every child gets its minimum height. Example: inner height 100 and
        // preferred heights 60 and 50 with vgap 0 give 110 > 100, so both use their minimum.
        // Children may still run past the bottom edge.
        boolean tooBig = preferredLayoutSize(parent).height > parentDim.height;
        for (int ci = 0; ci < ncomponents; ci++)
        {
            Component comp = parent.getComponent(ci);
            boolean isVisible = comp.isVisible();
            if (isVisible)
            {
                Dimension compSize;

                if (tooBig)
                    compSize = comp.getMinimumSize();
                else
                    compSize = comp.getPreferredSize();

                // Every child is stretched to the inner width, whatever its own preferred width.
                comp.setBounds(x, y, width, compSize.height);
                // The gap added after the last child has no effect, since nothing follows it.
                y += compSize.height + vgap;
            }
        }
    }

}
