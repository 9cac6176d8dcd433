/*
 * Lays out a container's components top to bottom, each stretched to the inner width, and reports
 * the stack's preferred and minimum sizes. Both size methods take the widest visible component,
 * sum the visible heights with vgap between them, and add the parent's insets. layoutContainer
 * calls preferredLayoutSize to decide whether the stack overflows the available height; if it
 * does, each component is placed at its minimum height instead. When SwingUtils reports the flag
 * as cleared, every method handles only the component at index 0.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *  Layout objects components in a vertical stack.
 */

class StackLayout implements LayoutManager 
{         
	/**
	 * Pixels added between stacked components; subclasses in this package read it directly when
	 * placing rows.
	 */
	protected int vgap; // Vertical space between elements
    protected static final int DEFAULT_VGAP = 0;
    
    public StackLayout() {
        this(DEFAULT_VGAP);
    }
    
    public StackLayout(int vgap) {
        this.vgap = vgap;
    }
    
    /**
     * Components are read from the parent on every call, so nothing is recorded per component.
     */
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    
    public Dimension preferredLayoutSize(Container parent) {
    	boolean disabled = SwingUtils.isDisabled();
        Insets insets = parent.getInsets();
        int count = parent.getComponentCount();
        int width = 0, height = 0;

        for (int i = 0; i < count; i++) {
        	Component c = parent.getComponent(i);
        	if (disabled) {
        		// with the flag cleared only the first component is measured
        		Dimension d = c.getPreferredSize();
        		width = d.width;
        		height = d.height;
        		break;
        	}
        	if (!c.isVisible()) continue;
        	Dimension d = c.getPreferredSize();
        	// Width is the largest width among visible components, not a sum.
        	width = width < d.width ? d.width : width;
        	height += d.height;
        	// Heights of 20, 30 and 10 with vgap 5 give 20+5+30+5+10 = 70 before the insets are
        	// added.
        	if (i != 0) height += vgap;
        }
        return new Dimension(insets.left + insets.right + width,
                             insets.top + insets.bottom + height);
    }

    /**
     * Repeats the preferredLayoutSize walk with minimum sizes; layoutContainer does not use this
     * result when it chooses between sizes.
     */
    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int count = parent.getComponentCount();
        int width = 0, height = 0;
        boolean disabled = SwingUtils.isDisabled();

        for (int i = 0; i < count; i++) {
        	Component c = parent.getComponent(i);
        	if (disabled) {
        		// with the flag cleared only the first component is measured
        		Dimension d = c.getMinimumSize();
        		width = d.width;
        		height = d.height;
        		break;
        	}
        	if (!c.isVisible()) continue;
        	Dimension d = c.getMinimumSize();
        	width = width < d.width ? d.width : width;
        	height += d.height;
        	if (i != 0) height += vgap;
        }
        return new Dimension(insets.left + insets.right + width,
                             insets.top + insets.bottom + height);
    }
    
   public void layoutContainer(Container parent) 
   {
       Insets   insets = parent.getInsets();
       int      top = insets.top, left = insets.left;
       Dimension d  = parent.getSize();
       boolean enabled = SwingUtils.isEnabled();
       int x = left, y = top;
       int width = d.width - insets.left - insets.right;
       int count = parent.getComponentCount();
       int height = d.height - insets.top - insets.bottom;
       
       // If the preferred stack is taller than the inner height, every visible component gets its
       // minimum height. For example, a preferred height of 120 over an inner height of 100
       // switches all components to minimum heights, and the stack can still overflow.
       boolean cut = preferredLayoutSize(parent).height > height;
   
       for (int i = 0; i < count; i++) {
            Component c = parent.getComponent(i);
            boolean vis = c.isVisible();
                        
            if (enabled) {
	            if (!vis) continue;      
	            Dimension ps = cut ? c.getMinimumSize() : c.getPreferredSize();                      
	            // The component's own preferred width is ignored; only its height comes from the
	            // chosen size.
	            c.setBounds(x,y, width, ps.height);
	            y += ps.height + vgap;
            }
            else {
            	 // with the flag cleared only the first component is placed
            	 Dimension ps = vis ? c.getMinimumSize() : c.getPreferredSize();
                 // Only index 0 is placed, visible or not, and the other components keep whatever
                 // bounds they had.
                 c.setBounds(x,y, width, ps.height);
                 y += ps.height + vgap;
                 break;
            }
       }
  }
   
}
