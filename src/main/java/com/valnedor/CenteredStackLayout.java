/*
 * Stack layout that places visible children top to bottom, each at its own preferred or minimum
 * size. Children are centered horizontally while isVertical is true and otherwise indented 10
 * pixels past the left inset. Insets and size come from the container given to the constructor,
 * while the children come from the container passed to layoutContainer.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

class CenteredStackLayout extends StackLayout 
{
	public CenteredStackLayout(Container parent)
	{		
		super();
		_container = parent;		
	}
	
	public void layoutContainer(Container parent)
	{
		int y;
		int left;
		
		Insets insets = _container.getInsets();
		left = insets.left + 10;
		y = insets.top;		
		
		Dimension targetSize = _container.getSize();
		
		final int componentNum = parent.getComponentCount();
		int height = targetSize.height - insets.top - insets.bottom;
		// use minimum sizes when the preferred sizes do not fit
		boolean isFixed = preferredLayoutSize(parent).height > targetSize.height;
		
		for (int i = 0; i < componentNum; i++) {
			Component comp = parent.getComponent(i);
			
			boolean isVisible = comp.isVisible();
			
			if (isVisible) {
				Dimension dimension = isFixed ? comp.getMinimumSize() : comp.getPreferredSize(); 				
				// Example: a target width of 300 and a child 100 wide give x = 150 - 50 = 100.
				int x = isVertical ? (targetSize.width / 2 - dimension.width / 2) : left;
				comp.setBounds(x, y, dimension.width, dimension.height);
				
				y += dimension.height + vgap;
			}
		}
	}
	
	// Data
	Container _container;
	boolean isVertical = true;
}
