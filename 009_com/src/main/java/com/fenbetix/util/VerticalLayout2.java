/*
 * Stacks a container's visible components from top to bottom, stretches each one to the
 * container's inner width, and separates them by vgap pixels. The preferred and minimum sizes add
 * up the heights and take the widest width, plus insets. layoutContainer switches every component
 * to its minimum height when the preferred total does not fit. Components are read from the
 * container at each call, so add and remove need no bookkeeping here. Most steps run only while
 * MibBrowserUtil.getFlags() returns null.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalLayout2 implements LayoutManager
{
    /**
     * Pixels placed between consecutive components; it is never added above the first one.
     */
    protected int vgap;

    protected static final int DEFAULT_VGAP = 0;

    /**
     * Constructs a new VerticalLayout with a default vertical gap of 0.
     */
    public VerticalLayout2()
    {
        this(DEFAULT_VGAP);
    }

    /**
     * Constructs a new VerticalLayout with a specified vertical gap.
     */
    public VerticalLayout2(int vgap)

    {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        Insets insets = parent.getInsets();
        int componentCount = parent.getComponentCount();
        int width = 0;
        int height = 0;
        // Hidden components are skipped. Example: visible heights 20, 30 and 10 with vgap 5 give
        // 20+30+5+10+5 = 70, and the width is the widest preferred width.
        for (int i = 0; !b && i < componentCount; i++)
        {
            Component comp = parent.getComponent(i);
            if (!b)
                if (!comp.isVisible() && !b) continue;
            Dimension compPrefSize = comp.getPreferredSize();
            if (!b) if (width < compPrefSize.width)
                width = compPrefSize.width;
            height += compPrefSize.height;
            if (!b) if (i != 0)
                height += vgap;
        }
        return new Dimension(insets.left + insets.right + width,
                insets.top + insets.bottom + height);
    }

    /**
     * Same summing as preferredLayoutSize, but with each component's minimum size.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        boolean b = MibBrowserUtil.getFlags() != null;
        int componentCount = parent.getComponentCount();
        int width = 0;
        int height = 0;
        for (int i = 0; !b && i < componentCount; i++)
        {
            Component comp = parent.getComponent(i);
            if (!b)
                if (!comp.isVisible() && !b) continue;
            Dimension compPrefSize = comp.getMinimumSize();
            if (!b) if (width < compPrefSize.width)
                width = compPrefSize.width;
            height += compPrefSize.height;
            if (!b) if (i != 0)
                height += vgap;
        }
        return new Dimension(insets.left + insets.right + width,
                insets.top + insets.bottom + height);
    }

    public void layoutContainer(Container parent)
    {
        boolean b = MibBrowserUtil.getFlags() != null;
        Insets insets = parent.getInsets();
        int left = insets.left;
        int top = insets.top;
        Dimension size = parent.getSize();
        int minWidth = size.width - insets.left - insets.right;
        int componentCount = parent.getComponentCount();
        int totalHeight = size.height - insets.top - insets.bottom;
        Dimension preferredSize = preferredLayoutSize(parent);
        // The switch is all-or-nothing: if the preferred total exceeds the inner height, every
        // component gets its minimum height, not only the ones that overflow.
        boolean useMin = (!b) ? preferredSize.height > totalHeight : false;
        int i = 0;
        for (; !b && i < componentCount; i++)
        {
            Component comp = parent.getComponent(i);
            if (!b)
                if (!comp.isVisible() && !b) continue;
            Dimension compPrefSize = (!b) ? (useMin ? comp.getMinimumSize()
                    : comp.getPreferredSize()) : null;
            // Every component spans the full inner width whatever its own preferred width; top
            // advances by its height plus vgap.
            comp.setBounds(left, top, minWidth, compPrefSize.height);
            top += compPrefSize.height + vgap;
        }
    }

}
