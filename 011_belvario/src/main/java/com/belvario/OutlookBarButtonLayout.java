/*
 * Lays out visible children top to bottom, each at its own size. When isVertical is set each child
 * is centred horizontally; otherwise it is indented 10 pixels from the left inset. Minimum sizes
 * replace preferred sizes when the preferred stack is taller than the space available.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

class OutlookBarButtonLayout extends StackLayout
{
	Container _container;
	
	boolean isVertical = true;
	
	public OutlookBarButtonLayout(Container container)
	{
		_container = container;
	}
	
	public void layoutContainer(Container parent)
	{		
		// Insets and size come from the container given to the constructor, not from the parent
		// being laid out.
		Insets insets = _container.getInsets();		
		
		int x = insets.left;
		int indentedX = x + 10;
		int y = insets.top;
				
		Dimension parentSize = _container.getSize();
		
		int ncomponents = parent.getComponentCount();
	
		int availableHeight = parentSize.height - insets.top - insets.bottom;
				
		boolean useMinimum = preferredLayoutSize(parent).height > availableHeight;

		for (int i = 0 ; i < ncomponents ; i++) 
		{
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) 
			{					
				Dimension d = useMinimum ? comp.getMinimumSize() : comp.getPreferredSize();
				
				if(isVertical)
					x = parentSize.width / 2 - d.width / 2;
				else
					x = indentedX;

				comp.setBounds(x, y, d.width, d.height);
				y += d.height + vgap;
			}
		}
	}
}
