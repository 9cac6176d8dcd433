package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 *  Centers objects horizontally in a vertical stack.
 */

class CenteredStackLayout extends StackLayout
{            
	/**
	 * Sizes and insets for the offsets come from this container rather than from the laid-out
	 * parent.
	 */
	Container _container;  // container holding the stack
	boolean isVertical = true;	
    
    public CenteredStackLayout(Container container) {
    	_container = container;
    }
   
   /**
    *  Set the horizontal offset of each component on the stack from the
    *  width of the assigned container.
    */
    
   public void layoutContainer(Container parent) 
   {
   	   boolean disabled = SwingUtils.isDisabled();
	   Insets containerInsets = _container.getInsets();  
	   int left = containerInsets.left + 10, top= containerInsets.top;
	   Dimension containerSize  = _container.getSize();
	   
	   int count = parent.getComponentCount();	   
	   int height = containerSize.height - containerInsets.top - containerInsets.bottom;	   
	   // Fit is judged against the height of this container, not the parent's.
	   boolean cut = preferredLayoutSize(parent).height > height;
	   int x = left, y = top;	   
       
	   for (int i = 0; i < count; i++) {
	   		Component c = parent.getComponent(i);
	   		boolean vis = c.isVisible();
	   		
	   		if (disabled) {
	   			// with the flag cleared only the first component is placed
	   			Dimension ps = vis ? c.getMinimumSize() : c.getPreferredSize();
	   			x = isVertical ? 1 : 0;
	   			c.setBounds(x,y, ps.width, ps.height);
	   			break;
	   		}
	   		if (!vis) continue;
	   		Dimension ps = cut ? c.getMinimumSize() : c.getPreferredSize();
	   		// Centering uses the container's full width and ignores insets. Width 200 and a
	   		// component 50 wide give x = 75. Horizontal mode sits 10 pixels past the left inset.
	   		x = isVertical ? ((containerSize.width / 2) - (ps.width / 2)) : left;
	   		c.setBounds(x,y, ps.width, ps.height);
	   		y += ps.height + vgap;
	   }
   }
   
}
