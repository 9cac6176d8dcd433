/*
 * Stacks a container's children top to bottom, each stretched to the inner width and separated by
 * gap pixels. The two size methods sum the heights and take the widest child. layoutContainer
 * switches every child to its minimum height when the preferred stack is taller than the
 * container. Hidden children are skipped in all three methods unless DecoratedPanel.opaqueFlag is
 * set, and add and remove keep no state.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class VerticalStackLayout implements LayoutManager {
    public VerticalStackLayout() {
        // NONE is 0, so the default layout has no gap.
        this(NONE);
    }

    public VerticalStackLayout(int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(String name, Component comp) { }

    public void removeLayoutComponent(Component comp) { }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int iwidth   = 0;
        int iheight = 0;

        int count = parent.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component comp = parent.getComponent(i);

            // skip hidden components
            if (!comp.isVisible() && !DecoratedPanel.opaqueFlag)
                continue;
            
            Dimension d = comp.getPreferredSize();

            if (iwidth < d.width)
                iwidth = d.width;

            // The gap goes before each counted child except index 0. Three visible 20px children
            // with gap 5 give 20+5+20+5+20 = 70, plus the top and bottom insets.
            iheight += d.height;
            if (i != 0) {
                iheight += gap;
            }
        }

        return new Dimension(insets.left + insets.right + iwidth,
                             insets.top  + insets.bottom + iheight);
    }

    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int iwidth   = 0;
        int iheight = 0;

        int count = parent.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component comp = parent.getComponent(i);
            
            // skip hidden components
            if (!comp.isVisible() && !DecoratedPanel.opaqueFlag)
                continue;

            Dimension d = comp.getMinimumSize();

            if (iwidth < d.width)
                iwidth = d.width;

            iheight += d.height;
            if (i != 0) {
                iheight += gap;
            }
        }

        return new Dimension(insets.left + insets.right + iwidth,
                             insets.top  + insets.bottom + iheight);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int top = insets.top;
        int left = insets.left;

        Dimension d = parent.getSize();
        int width = d.width - insets.left - insets.right;

        int count = parent.getComponentCount();
        int maxHeight = d.height - insets.top - insets.bottom;

        // The preferred height already includes the insets, so it is compared with the full
        // container height. If it does not fit, all children drop to minimum height together.
        boolean useMin = (preferredLayoutSize(parent).height 
            > d.height);

        for (int i = 0; i < count; i++) {
            Component comp = parent.getComponent(i);
            
            // skip hidden components
            if (!comp.isVisible() && !DecoratedPanel.opaqueFlag)
                continue;

            Dimension cd = (useMin) ? comp.getMinimumSize() 
                                    : comp.getPreferredSize();

            // Children are not clipped, so if minimum heights are still too tall, the last ones
            // extend past the bottom edge.
            comp.setBounds(left, top, width, cd.height);

            top += cd.height + gap;
        }
    }

    protected int gap;
    protected static final int NONE = 0;
}
