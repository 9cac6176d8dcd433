package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Gives the tallest visible child all the height the others leave over, with no gap between
 * children.
 */
class FillStackLayout extends StackLayout
{
	public FillStackLayout()
	{
		super(0);
	}
	
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		
		Dimension targetSize = parent.getSize();
		int width = targetSize.width - insets.left - insets.right;
		
		final int componentNum = parent.getComponentCount();
		int height = targetSize.height - insets.top - insets.bottom;
		int maxHeight = 0;
		int fillHeight = 0;
		Component fillComponent = null;
		
		// the tallest component fills the space left by the others
		for (int i = 0; i < componentNum; i++) {
			Component comp = parent.getComponent(i);
			
			if (!comp.isVisible()) continue;
			
			Dimension dimension = comp.getPreferredSize();

			
			// Only a strictly taller child takes over, so on a tie the earlier one keeps the fill.
			if (dimension.height > maxHeight) {
				fillHeight += maxHeight;
				maxHeight = dimension.height;
				fillComponent = comp;
			} else {
				// Sums the heights of the other visible children.
				fillHeight += dimension.height;
			}
		}
		
		// Example: inner height 300, three children, other heights 30 and 30 give 300 - 60 = 240 for
		// the fill child.
		fillHeight = height - fillHeight;
		
		for (int i = 0; i < componentNum; i++) {
			Component comp = parent.getComponent(i);
			
			if (!comp.isVisible()) continue;
			
			Dimension dimension = comp.getPreferredSize();
			
			if (comp == fillComponent) {
				dimension.height = fillHeight;
			}
				
			comp.setBounds(x, y, width, dimension.height);
			
			y += dimension.height;
		}
	}
}
