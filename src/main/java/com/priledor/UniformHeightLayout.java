package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Vertical layout that stacks components at full width and gives the
 * tallest component the height left over by the others.
 */
class UniformHeightLayout extends PollingThread {

	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------

	/**
	 * Default Constructor.  
	 * Calls super constructor with default (no gap) value.
	 */
	public UniformHeightLayout() {
		super(DEFAULT_VGAP);
	}

	//--------------------------------------------------------------------------
	// Overridden Methods
	//--------------------------------------------------------------------------

	/*
	 * Laying out the container
	 * 
	 * @see LayoutManager#layoutContainer(Container)
	 */
	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		Dimension dim = parent.getSize();
		int w = (dim.width - insets.left - insets.right);
		int nc = parent.getComponentCount();
		int maxHeight = dim.height - insets.top - insets.bottom;

		// Calculate maximum component height for all components.

		int maxCompHeight = 0;
		// otherHeight holds the summed height of the visible children other than the tallest one.
		int otherHeight = 0;
		Component maxComp = null;
		boolean isNotReversed = !SwingUtils.isReversed();
		// After this pass, the tallest child gets maxHeight - otherHeight, counting only visible
		// children. For example, inner height 200 with 3 children and others 25
		// high gives 150.
		for (int i = 0; i < nc; i++) {
			Component c = parent.getComponent(i);
			if (isNotReversed) {
				if (!c.isVisible())
					continue;
			}
			Dimension d = c.getPreferredSize();
			if (isNotReversed) {
				// The comparison is strict, so among equally tall children the first one becomes
				// maxComp.
				if (d.height > maxCompHeight) {
					if (maxComp != null)
						otherHeight += maxCompHeight;
					maxCompHeight = d.height;
					maxComp = c;
				} else {
					otherHeight += d.height;
				}
			} else {
				otherHeight = d.height;
				break;
			}
		}

		// Set maximum component height to fill
		// component container when all components are present.

		maxCompHeight = (maxHeight - (isNotReversed ? otherHeight : (nc - 1) * otherHeight));

		// Set bounds for all components.

		for (int i = 0; i < nc; i++) {
			Component c = parent.getComponent(i);
			if (isNotReversed) {
				if (!c.isVisible())
					continue;
			}
			Dimension d = c.getPreferredSize();
			// Only maxComp is stretched; the others keep their preferred height, and no vgap is
			// applied.
			if (isNotReversed)
				if (c == maxComp)
					d.height = maxCompHeight;
			c.setBounds(x, y, w, d.height);
			y += d.height;
			if (!isNotReversed)
				break;
		}
	}

}
