/*
 * Layout manager that stacks visible children top to bottom, stretches each to the container's
 * inner width, and puts vgap pixels after each child. Sizes are read fresh from the children on
 * each call, so the add and remove hooks keep no state. When the summed preferred height exceeds
 * the container, every child gets its minimum height instead. Subclasses reuse vgap and
 * preferredLayoutSize.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class StackLayout implements LayoutManager
{
	protected static final int DEFAULT_VGAP = 0;
	
	public StackLayout()
	{
		this(DEFAULT_VGAP);
	}
	public StackLayout(int vgap)
	{ 
		this.vgap = vgap;
		
	}
	
	/**
	 * No-op, because children are read from the container at layout time.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}
	public void removeLayoutComponent(Component comp)
	{
	}
	
	/**
	 * Width is the widest visible child. Height is the sum of child heights plus one vgap for each
	 * visible child after index 0, plus the insets. Example: heights 20, 30 and 40 with vgap 5
	 * give 100.
	 */
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		
		int width = 0;
		int height = 0;
		
		for (int lp = 0, size = parent.getComponentCount(); lp < size; lp++) {
			
			Component comp = parent.getComponent(lp);
			
			if (!comp.isVisible()) continue;
			
			Dimension dimension = comp.getPreferredSize();
			
			width = width < dimension.width ? dimension.width : width;
			height += dimension.height;
			
			if (lp != 0) height += vgap;
		}

		return new Dimension(
			insets.left + insets.right + width,
			insets.top + insets.bottom + height);
	}
	/**
	 * Uses the same sums as preferredLayoutSize, taken from minimum sizes.
	 */
	public Dimension minimumLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		
		int width = 0;
		int height = 0;
		for (int lp = 0, size = parent.getComponentCount(); lp < size; lp++) {
			
			Component comp = parent.getComponent(lp);
			if (!comp.isVisible()) continue;
			
			Dimension dimension = comp.getMinimumSize();
			
			width = width < dimension.width ? dimension.width : width;
			height += dimension.height;
			
			if (lp != 0) height += vgap;
		}
		
		return new Dimension(
			insets.left + insets.right + width,
			insets.top + insets.bottom + height);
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
		// use minimum sizes when the preferred sizes do not fit
		boolean isFixed = preferredLayoutSize(parent).height > targetSize.height;
		
		for (int i = 0; i < componentNum; i++) {
			Component comp = parent.getComponent(i);
			
			boolean isVisible = comp.isVisible();
			
			if (isVisible) {
				Dimension dimension = isFixed ? comp.getMinimumSize() : comp.getPreferredSize();
				// When even the minimum heights do not fit, children run past the bottom edge,
				// since heights are not shrunk any further.
				comp.setBounds(x, y, width, dimension.height);
				
				y += dimension.height + vgap;
			}
		}
	}
	
	// Data
	protected int vgap;
}
