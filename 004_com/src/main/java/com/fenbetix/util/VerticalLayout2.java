package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * VerticalLayout2 puts the components in a column one by one.
 */
public class VerticalLayout2 implements LayoutManager {
    /**
     * Pixels placed between consecutive components.
     */
    protected int vgap;
    protected static final int DEFAULT_VGAP = 0;
       
    /**
     * Creates a VerticalLayout2 with a vertical gap value of 0.
     */
    public VerticalLayout2() {
        this(DEFAULT_VGAP);
    }
    
    
    /**
     * Creates a VerticalLayout2 with the specified vertical gap
     * between components.
     * @param     vgap   The vertical gap
     */
    public VerticalLayout2(int vgap) {
        this.vgap = vgap;
    }
    
    
    /**
     * We do nothing.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }
    
    
    /**
     * We do nothing.
     */
    @Override
    public void removeLayoutComponent(Component comp) {
    }
    
    /**
     * @return   The preferred container size. The preferred container size is the largest of the components and the distance vgap between each member. 
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // The width is the widest visible preferred width. The height sums the visible preferred
        // heights plus vgap for every index after the first.
        Insets  insets = parent.getInsets();
        int     ncomponents = parent.getComponentCount();
        int     width = 0;
        boolean R1 = MibBrowserUtil.getDisabledFlag() == 0;
        int     height = 0;
        for (int i = 0; i < ncomponents; i++) {
            Component  c = parent.getComponent(i);
            if(R1){
                if (! c.isVisible())
                    continue;
            }
            Dimension  d = c.getPreferredSize();
            if(R1){
                if (width < d.width)
                    width = d.width;
                // For example, heights 20 and 30 with vgap 5 give 55, plus the top and bottom
                // insets.
                height += d.height;
                if (i != 0)
                    height += vgap;
            } else {
                height = width + d.width;
                break;
            }
        }
        return new Dimension(insets.left + insets.right + width, insets.top + insets.bottom + height);
    }
    
    /**
     * @return   The minimum container size. The minimum container size is the largest of the components and the distance vgap between each member.
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Same sums as preferredLayoutSize, but using minimum sizes.
        Insets  insets = parent.getInsets();
        int     ncomponents = parent.getComponentCount();
        int     width = 0;
        boolean R = MibBrowserUtil.getEnabledFlag() != 0;
        int     height = 0;
        for (int i = 0; i < ncomponents; i++) {
            Component  c = parent.getComponent(i);
            if(R){
                if (! c.isVisible())
                    continue;
            }
            Dimension  d = c.getMinimumSize();
            if(R){
                if (width < d.width)
                    width = d.width;
                height += d.height;
                if (i != 0)
                    height += vgap;
            } else {
                height = width + d.width;
                break;
            }
        }
        return new Dimension(insets.left + insets.right + width, insets.top + insets.bottom + height);
    }
    
    /**
     * Do the layout. Components are arranged vertically. Their widths are set the same as the container's. Their heights are their preferred heights if all the components fit, otherwise their minimum heights.
     */
    @Override
    public void layoutContainer(Container parent) {
        // Stacks the visible components top to bottom inside the insets.
        Insets  insets = parent.getInsets();
        boolean R1 = MibBrowserUtil.getDisabledFlag() == 0;
        int     x = insets.left;
        int     y = insets.top;
        Dimension  r = parent.getSize();
        int     width = r.width - insets.left - insets.right;
        int     ncomponents = parent.getComponentCount();
        // If the inner height can hold the total preferred height, every component uses its
        // preferred height. Otherwise all use minimum heights, which may still not fit.
        boolean fitsVertically = r.height >= preferredLayoutSize(parent).height;
        for (int i = 0; i < ncomponents; i++) {
            Component  c = parent.getComponent(i);
            if(R1){
                if (!c.isVisible())
                    continue;
                Dimension  d = (fitsVertically ? c.getPreferredSize() : c.getMinimumSize());
                // Every component gets the full inner width, whatever its own width. y grows by
                // height plus vgap, so there is no gap above the first component.
                c.setBounds(x, y, width, d.height);
                y += d.height + vgap;
            } else {
                Dimension  d = (c.isVisible() ? c.getMinimumSize() : c.getPreferredSize());
                c.setBounds(x, y, width, d.height);
                y += d.height + vgap;
                break;
            }
        }
    }
}
