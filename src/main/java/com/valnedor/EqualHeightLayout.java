package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 *  Stacks components vertically and gives the tallest one the remaining height.
 */

class EqualHeightLayout extends StackLayout
{        
	
	public EqualHeightLayout() {
	    super(DEFAULT_VGAP);
	}
   
   /**
    *  Overridden to implement the equal height layout.
    */
   
   public void layoutContainer(Container parent) 
   {
       boolean enabled = SwingUtils.isEnabled();
	   Insets insets = parent.getInsets();
       int x = insets.left, y = insets.top;
       int width = parent.getSize().width - insets.left - insets.right;
       int count = parent.getComponentCount();
       
       // Find the tallest component and the height used for the others
       
       int restHeight = 0, height = 0;
       Component tallest = null;
       Dimension ps = null;
       
       int i=0;
       // Only a strictly taller component replaces the tallest, so on ties the earlier one wins.
       // restHeight ends as the sum of the visible heights other than the tallest.
       while (i < count) {    		   	
           Component c = parent.getComponent(i);
           i++;
           if (!enabled) {
        	   // with the flag cleared only the first component is measured
        	   restHeight = c.getPreferredSize().height;
        	   break;
           }
           if (!c.isVisible()) continue;
           ps = c.getPreferredSize();
           if (ps.height > height) {
        	   restHeight += height;
        	   height = ps.height;
        	   tallest = c;
           }
           else {
        	   restHeight += ps.height;
           }
       } 
               
       // Give the tallest component the remaining height, the rest keep their preferred height
       
       height = (parent.getSize().height - insets.top - insets.bottom) - restHeight;
       i = 0;
       while (i < count) {
           Component c = parent.getComponent(i);
           i++;
           if (enabled && !c.isVisible()) continue;
           ps = c.getPreferredSize();
           if (enabled && c == tallest) ps.height = height;
           c.setBounds(x,y, width, ps.height);
           // No vgap is added between components here.
           y += ps.height;
           if (!enabled) {
        	   break;
           }
       }             
   }
    	
}
