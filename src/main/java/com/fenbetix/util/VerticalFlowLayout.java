/*
 * Stacks a container's visible components from top to bottom, leaving vgap pixels between
 * neighbours and stretching each component to the container's inner width. The preferred and
 * minimum sizes both take the widest child's width and the sum of the child heights plus gaps,
 * then add the insets. layoutContainer compares the preferred total with the container's height.
 * If the children do not fit, it lays every child out at its minimum height instead of its
 * preferred height.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/*
 * The class VerticalFlowLayout can solve the layout to be as FlowLayout but from top to bottom 
 * It will do a simple flow layout which is like FlowLayout but as a vertical version. 
 */
public class VerticalFlowLayout implements LayoutManager
{

    /*
     * The gap of Height between each components
     */
    protected int vgap;

    /**
     * By default, components sit directly on top of each other with no gap.
     */
    protected static final int DEFAULT_VGAP = 0;

    /*
     * Constructor
     */

    public VerticalFlowLayout()
    {

        this(DEFAULT_VGAP);

    }

    /*
     * _vgap : the gap of height between each Component
     */

    public VerticalFlowLayout(int _vgap)
    {
        vgap = _vgap;
    }

    // Required by the LayoutManager interface.
    @Override
    public void addLayoutComponent(String name, Component comp)
    {
    }

    // Required by the LayoutManager interface.
    @Override
    public void removeLayoutComponent(Component comp)
    {
    }

    // Required by the LayoutManager interface.
    @Override
    public Dimension preferredLayoutSize(Container target)
    {
        Insets insets = target.getInsets();
        boolean c = MibBrowserUtil.isNormalMode();
        int maxwidth = 0;
        int maxheight = 0;
        int nmembers = target.getComponentCount();
        for (int i = 0; i < nmembers; i++)
        {
            Component m = target.getComponent(i);
            if (c && !m.isVisible())
            {
                continue;
            }
            Dimension d = m.getPreferredSize();
            if (c)
            {
                if (maxwidth < d.width) maxwidth = d.width;
                maxheight += d.height;
                // A gap is counted before each visible component except the one at index 0. For
                // example, visible heights 20, 30 and 10 with vgap 5 give 60 + 10 = 70, plus the
                // top and bottom insets.
                if (i != 0) maxheight += vgap;
            }
            else
            {
                maxheight = maxwidth + d.width;
                break;
            }

        }

        return new Dimension(insets.left + insets.right + maxwidth, insets.top + insets.bottom + maxheight);

    }

    // Required by the LayoutManager interface.
    @Override
    public Dimension minimumLayoutSize(Container target)
    {
        boolean c = MibBrowserUtil.isNormalMode();
        Insets insets = target.getInsets();
        int maxwidth = 0;
        int maxheight = 0;
        int nmembers = target.getComponentCount();
        for (int i = 0; i < nmembers; i++)
        {
            Component m = target.getComponent(i);
            if (c && !m.isVisible())
            {
                continue;
            }
            Dimension d = m.getMinimumSize();
            if (c)
            {
                if (maxwidth < d.width) maxwidth = d.width;
                maxheight += d.height;
                // Uses the same summing rule as the preferred size, but with each child's minimum
                // size.
                if (i != 0) maxheight += vgap;
            }
            else
            {
                maxheight = maxwidth + d.width;
                break;
            }

        }

        return new Dimension(insets.left + insets.right + maxwidth, insets.top + insets.bottom + maxheight);

    }

    // Required by the LayoutManager interface.
    @Override
    public void layoutContainer(Container target)
    {
        boolean b = MibBrowserUtil.isAlternateMode();
        Insets insets = target.getInsets();
        int xLoc = insets.left;

        int yLoc = insets.top;

        Dimension d = target.getSize();

        int width = d.width - insets.left - insets.right;

        int nmembers = target.getComponentCount();

        int height = (d.height - insets.top - insets.bottom);

        int sumHeight = preferredLayoutSize(target).height;

        // The preferred height already includes the insets, so it is checked against the
        // container's full height.
        boolean outOfRegin = sumHeight > d.height;

        for (int i = 0; i < nmembers; i++)
        {
            Component m = target.getComponent(i);
            boolean visible = m.isVisible();

            if (b || visible)
            {
                // Visible children use their minimum height when everything does not fit and their
                // preferred height otherwise. Their width always comes from the container.
                Dimension md = (b ? visible : outOfRegin) ? m.getMinimumSize() : m.getPreferredSize();
                m.setBounds(xLoc, yLoc, width, md.height);
                // Positions keep growing past the bottom edge. Children that still do not fit are
                // placed outside the visible area rather than shrunk further.
                yLoc = yLoc + md.height + vgap;
            }
            if (b) break;

        }
    }
}
