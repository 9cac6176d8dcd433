package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout manager that stacks components from top to bottom.
 * Base class for the other layouts in this package.
 */
class PollingThread implements LayoutManager {

	/**
	 * The vertical gap between components, in any class derived.
	 */
	protected int vgap;

	/**
	 * If no vgap value is specified use this default.
	 */
	protected static final int DEFAULT_VGAP = 0;

	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------

	/**
	 * Default Constructor
	 */
	public PollingThread() {
		this(DEFAULT_VGAP);
	}

	/**
	 * Constructor to set vertical gap (in pixels) between components.
	 * 
	 * @param vertical_gap is the vertical gap to use.
	 */
	public PollingThread(int vertical_gap) {
		super();
		vgap = vertical_gap;
	}

	//--------------------------------------------------------------------------
	// Overridden Methods
	//--------------------------------------------------------------------------

	/*
	 * This class does not use constraints.
	 * 
	 * @see LayoutManager#addLayoutComponent(String, Component)
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	/*
	 * This class does not use constraints.
	 * 
	 * @see LayoutManager#removeLayoutComponent(Component)
	 */
	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/*
	 * Return the preferred layout size for this container.
	 * 
	 * @see LayoutManager#preferredLayoutSize(Container)
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// The orientation flag is read once so the whole pass uses one value. When not reversed,
		// hidden children are skipped and add neither size nor gap.
		boolean isNotReversed = !SwingUtils.isReversed();
		Insets insets = parent.getInsets();
		int ncomponents = parent.getComponentCount();
		int w = 0;
		int h = 0;
		// Width is the widest child and height is the sum of child heights plus vgap. For example,
		// visible children 20 and 30 high at indices 0 and 1 with vgap 5 give a height of 55
		// before insets.
		for (int i = 0; i < ncomponents; i++) {
			Component comp = parent.getComponent(i);
			if (isNotReversed) {
				if (!comp.isVisible())
					continue;
			}
			Dimension d = comp.getPreferredSize();
			if (isNotReversed) {
				if (w < d.width)
					w = d.width;
				h += d.height;
			} else {
				w = d.width;
				h = d.height;
			}
			if (isNotReversed) {
				// The gap is keyed on the child index, so it is added for every counted child
				// except index 0, even when index 0 is hidden.
				if (i != 0)
					h += vgap;
			}
			if (!isNotReversed)
				break;
		}

		// Insets are added on both axes, so an empty container still reports its insets.
		return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
	}

	/*
	 * Return the minimum container size for the layout.
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// This is the same sum as preferredLayoutSize, but it uses minimum sizes.
		boolean isNotReversed = SwingUtils.isNotReversed();
		Insets insets = parent.getInsets();
		int ncomponents = parent.getComponentCount();
		int w = 0;
		int h = 0;
		for (int i = 0; i < ncomponents; i++) {
			Component comp = parent.getComponent(i);
			if (isNotReversed) {
				if (!comp.isVisible())
					continue;
			}
			Dimension d = comp.getMinimumSize();
			if (isNotReversed) {
				if (w < d.width)
					w = d.width;
				h += d.height;
			} else {
				w = d.width;
				h = d.height;
			}
			if (isNotReversed) {
				if (i != 0)
					h += vgap;
			}
			if (!isNotReversed)
				break;
		}

		return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
	}

	/*
	 * Laying out the container
	 * 
	 * @see LayoutManager#layoutContainer(Container)
	 */
	@Override
	public void layoutContainer(Container parent) {
		boolean isNotReversed = !SwingUtils.isReversed();
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		Dimension size = parent.getSize();
		int w = size.width - insets.left - insets.right;
		int nc = parent.getComponentCount();
		int maxHeight = size.height - insets.top - insets.bottom;
		Dimension preferredLayoutSize2 = preferredLayoutSize(parent);
		int maxHeight2 = preferredLayoutSize2.height;
		// maxHeight2 becomes a flag. It is 1 when the preferred total height exceeds the height
		// inside the insets, and then every child is given its minimum height.
		if (isNotReversed)
			maxHeight2 = (maxHeight2 > maxHeight) ? 1 : 0;
		for (int i = 0; i < nc; i++) {
			Component c = parent.getComponent(i);
			boolean visible = c.isVisible();
			if (isNotReversed) {
				if (!visible)
					continue;
				// Use minimum sizes when the preferred sizes do not fit.
				visible = (maxHeight2 != 0);
			}
			Dimension d = visible ? c.getMinimumSize() : c.getPreferredSize();
			// Every child spans the full inner width; only its height comes from its own size.
			c.setBounds(x, y, w, d.height);
			// The next child starts below this one plus the gap, with no clipping at the bottom
			// edge.
			y += d.height + vgap;
			if (!isNotReversed)
				break;
		}
	}

}
