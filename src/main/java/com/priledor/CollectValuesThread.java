package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Vertical layout that gives each component its own width, either centered
 * or left-aligned with an indent, using the insets and size of another container.
 */
class CollectValuesThread extends PollingThread {

	/**
	 * Container whose insets and size are used for the layout.
	 */
	Container _container;
	
	/**
	 * Flag to center components horizontally; otherwise they are left-aligned.
	 */
	boolean isVertical = true;
/**
 * Constructor taking the container whose insets and size are used.
 */
public CollectValuesThread(Container pPanel) {
	super();
	_container = pPanel;
}
/**
 * Laying out the container
 * 
 * @see LayoutManager#layoutContainer(Container)
 */
@Override
public void layoutContainer(Container parent) {
	boolean isNotReversed = !SwingUtils.isReversed();
	// Insets and size come from _container, not from parent. Only the child list and the child
	// sizes come from parent.
	Insets parentInsets = _container.getInsets();
	// Left-aligned children are indented 10 pixels past the left inset.
	int x = 10 + parentInsets.left;
	int y = parentInsets.top;
	Dimension size = _container.getSize();
	int nc = parent.getComponentCount();
	int maxHeight = size.height - parentInsets.top - parentInsets.bottom;
	Dimension preferredLayoutSize = preferredLayoutSize(parent);
	int maxHeight2 = preferredLayoutSize.height;
	if (isNotReversed)
		maxHeight2 = (maxHeight2 > maxHeight) ? 1 : 0;
	
	for (int i = 0; i < nc; i++) {
		Component c = parent.getComponent(i);
		boolean bMax = c.isVisible();
		if (isNotReversed) {
			if (!bMax)
				continue;
			bMax = (maxHeight2 != 0);
		}
		Dimension d = bMax ? c.getMinimumSize() : c.getPreferredSize();
		int cx;
		if (isNotReversed)
			cx = isVertical ? size.width / 2 - d.width / 2 : x;
		else
			cx = isVertical ? 1 : 0;
		// Children keep their own width instead of spanning the container.
		c.setBounds(cx, y, d.width, d.height);
		y += d.height + vgap;
		if (!isNotReversed)
			break;
	}
}
}
