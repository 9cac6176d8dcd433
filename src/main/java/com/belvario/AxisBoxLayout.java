/*
 * Lays out the children of one JToolBar along one axis, as BoxLayout does. Each child is measured
 * once into cached size records that invalidateLayout discards. The size queries, the alignment
 * queries and layoutContainer all run computeRequirements under the layout's lock and then read
 * the xTotal and yTotal summaries. Along the resolved main axis, records are combined with
 * WeightedSize.sum and placed with distribute; across it, mergeWeights and splitByWeight are used.
 * The bar's orientation then decides placement: horizontal bars use the computed offsets and
 * spans, and other bars stack children at the left inset with one shared width.
 */
package com.belvario;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.PrintStream;
import java.io.Serializable;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A layout in the manner of {@code javax.swing.BoxLayout} that follows the
 * vertical <i>or</i> horizontal orientation of its host tool bar.
 */
class AxisBoxLayout implements LayoutManager2, Serializable {

	/**
	 * X_AXIS and Y_AXIS are absolute; LINE_AXIS and PAGE_AXIS are turned into one of them by
	 * resolveAxis from the container's orientation.
	 */
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 1;
	public static final int LINE_AXIS = 2;
	public static final int PAGE_AXIS = 3;
	/**
	 * The constructor casts the target to JToolBar, so this layout only works on tool
	 * bars; any other container fails with ClassCastException.
	 */
	private JToolBar host;
	private int axis;
	/**
	 * The only container this instance may lay out; checkContainer rejects any other with
	 * AWTError.
	 */
	private Container target;
	/**
	 * One record per child, indexed like target.getComponent(i); null marks the cache stale so
	 * computeRequirements rebuilds it.
	 */
	private transient WeightedSize[] xSizes;
	private transient WeightedSize[] ySizes;
	/**
	 * Summary records whose minimum, preferred, maximum and weight answer the size and alignment
	 * queries.
	 */
	private transient WeightedSize xTotal;
	private transient WeightedSize yTotal;
	private transient PrintStream debugStream;

	/**
	 * The axis is validated before the cast, so an invalid axis fails with AWTError even on a
	 * container that is not a tool bar.
	 */
	public AxisBoxLayout(Container target, int axis) {
		if (axis == X_AXIS || axis == Y_AXIS || axis == LINE_AXIS || axis == PAGE_AXIS) {
			this.axis = axis;
		} else {
			throw new AWTError("Invalid axis");
		}
		this.target = target;
		this.host = (JToolBar) target;
	}

	/**
	 * Clearing the caches forces the next query to measure the children again. Without this call,
	 * changes to the children would go unseen, because computeRequirements reuses the cached
	 * arrays.
	 */
	public synchronized void invalidateLayout(Container target) {
		checkContainer(target);
		xSizes = null;
		ySizes = null;
		xTotal = null;
		yTotal = null;
	}

	/**
	 * Nothing is tracked per component; children are read from the target each time the caches are
	 * rebuilt.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}

	public Dimension preferredLayoutSize(Container target) {
		Dimension size;
		synchronized (this) {
			checkContainer(target);
			computeRequirements();
			size = new Dimension(xTotal.preferred, yTotal.preferred);
		}
		Insets i = target.getInsets();
		// Adding in long and capping avoids int overflow: a preferred width of Integer.MAX_VALUE
		// plus insets stays at Integer.MAX_VALUE instead of wrapping to a negative number.
		size.width = (int) Math.min((long) size.width + (long) i.left + i.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) i.top + i.bottom, Integer.MAX_VALUE);
		// For a vertical bar the width ignores the insets added above: a preferred total of 100
		// with a left inset of 4 reports 92.
		if (host.getOrientation() == SwingConstants.VERTICAL) {
			size.width = xTotal.preferred - i.left * 2;
		}
		return size;
	}

	/**
	 * Unlike preferredLayoutSize, the minimum and maximum sizes keep the full insets for vertical
	 * bars too.
	 */
	public Dimension minimumLayoutSize(Container target) {
		Dimension size;
		synchronized (this) {
			checkContainer(target);
			computeRequirements();
			size = new Dimension(xTotal.minimum, yTotal.minimum);
		}
		Insets i = target.getInsets();
		size.width = (int) Math.min((long) size.width + (long) i.left + i.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) i.top + i.bottom, Integer.MAX_VALUE);
		return size;
	}

	public Dimension maximumLayoutSize(Container target) {
		Dimension size;
		synchronized (this) {
			checkContainer(target);
			computeRequirements();
			size = new Dimension(xTotal.maximum, yTotal.maximum);
		}
		Insets i = target.getInsets();
		size.width = (int) Math.min((long) size.width + (long) i.left + i.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) i.top + i.bottom, Integer.MAX_VALUE);
		return size;
	}

	/**
	 * The alignment is the weight of the combined record for that axis.
	 */
	public synchronized float getLayoutAlignmentX(Container target) {
		checkContainer(target);
		computeRequirements();
		return xTotal.weight;
	}

	public synchronized float getLayoutAlignmentY(Container target) {
		checkContainer(target);
		computeRequirements();
		return yTotal.weight;
	}

	/**
	 * The offset and span arrays are sized from the current child count and filled by the
	 * WeightedSize placement calls.
	 */
	public void layoutContainer(Container target) {
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		checkContainer(target);
		int nChildren = target.getComponentCount();
		int[] xOffsets = new int[nChildren];
		int[] xSpans = new int[nChildren];
		int[] yOffsets = new int[nChildren];
		int[] ySpans = new int[nChildren];

		Dimension alloc = target.getSize();
		Insets in = target.getInsets();
		// The space for children excludes the insets: a 200x50 bar with insets of 5 on every side
		// leaves 190x40.
		alloc.width -= in.left + in.right;
		alloc.height -= in.top + in.bottom;

		ComponentOrientation o = target.getComponentOrientation();
		int absoluteAxis = resolveAxis(axis, o);
		// Only when resolveAxis changed the axis does the direction follow the component
		// orientation; an explicit X_AXIS or Y_AXIS keeps left-to-right.
		boolean ltr = absoluteAxis != axis ? o.isLeftToRight() : true;
		// Computing and reading the caches under the same lock as invalidateLayout keeps them from
		// being cleared halfway through a layout.
		synchronized (this) {
			computeRequirements();

			if (absoluteAxis == X_AXIS) {
				WeightedSize.distribute(alloc.width, this.xTotal, xSizes, xOffsets, xSpans, ltr);
				WeightedSize.splitByWeight(alloc.height, yTotal, ySizes, yOffsets, ySpans);
				if (opaqueFlag) {
					WeightedSize.splitByWeight(alloc.width, xTotal, xSizes, xOffsets, xSpans, ltr);
					WeightedSize.distribute(alloc.height, yTotal, ySizes, yOffsets, ySpans);
				}
			} else {
				WeightedSize.splitByWeight(alloc.width, xTotal, xSizes, xOffsets, xSpans, ltr);
				WeightedSize.distribute(alloc.height, yTotal, ySizes, yOffsets, ySpans);
			}
		}

		// Every child on a bar that is not horizontal gets the preferred total minus three left
		// insets, for example 100 − 3×4 = 88.
		int orientation = host.getOrientation();
		// width given to every child when the host is not horizontal
		int _W = xTotal.preferred - in.left * 3;

		for (int i = 0; i < nChildren; i++) {
			Component c = target.getComponent(i);

			// On a horizontal bar each child sits at the insets plus its computed offset, with the
			// sum capped at Integer.MAX_VALUE.
			if (orientation == SwingConstants.HORIZONTAL) {
				c.setBounds((int) Math.min((long) in.left + (long) xOffsets[i], Integer.MAX_VALUE),
						(int) Math.min((long) in.top + (long) yOffsets[i], Integer.MAX_VALUE), xSpans[i], ySpans[i]);
				if (!opaqueFlag) {
					continue;
				}
			} 
			// Here x is just the left inset, so the children stack down the bar at their computed
			// vertical offsets.
			c.setBounds((int) Math.min((long) in.left, Integer.MAX_VALUE),
					(int) Math.min((long) in.top + (long) yOffsets[i], Integer.MAX_VALUE), _W, ySpans[i]);
			if (opaqueFlag) {
				break;
			}
		}
		// When a debug stream is set, each child is printed with its horizontal and vertical size
		// records.
		if (debugStream != null) {
			for (int i = 0; i < nChildren; i++) {
				Component c = target.getComponent(i);
				debugStream.println(c.toString());
				debugStream.println("X: " + xSizes[i]);
				debugStream.println("Y: " + ySizes[i]);
				if (opaqueFlag) {
					break;
				}
			}
		}
	}

	void checkContainer(Container target) {
		// The check compares identity, so even an equal container that is a different object is
		// rejected.
		if (this.target != target) {
			throw new AWTError("BoxLayout14 can't be shared");
		}
	}

	/**
	 * The caches are rebuilt only when an array is null. Every caller in this class holds the
	 * layout's lock around this call.
	 */
	void computeRequirements() {
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		if (xSizes == null || ySizes == null) {
			int nChildren = target.getComponentCount();
			xSizes = new WeightedSize[nChildren];
			ySizes = new WeightedSize[nChildren];
			for (int i = 0; i < nChildren; i++) {
				Component c = target.getComponent(i);
				// An invisible child gets zero minimum, preferred and maximum sizes but keeps its
				// alignment, so it takes no space.
				if (!c.isVisible()) {
					xSizes[i] = new WeightedSize(0, 0, 0, c.getAlignmentX());
					ySizes[i] = new WeightedSize(0, 0, 0, c.getAlignmentY());
					if (!opaqueFlag) {
						continue;
					}
				}
				Dimension min = c.getMinimumSize();
				Dimension pref = c.getPreferredSize();
				Dimension max = c.getMaximumSize();
				xSizes[i] = new WeightedSize(min.width, pref.width, max.width, c.getAlignmentX());
				ySizes[i] = new WeightedSize(min.height, pref.height, max.height, c.getAlignmentY());
				if (opaqueFlag) {
					break;
				}
			}
			// Along the main axis the children's sizes are summed, and across it they are merged
			// by weight.
			int absoluteAxis = resolveAxis(axis, target.getComponentOrientation());
			if (absoluteAxis == X_AXIS) {
				xTotal = WeightedSize.sum(xSizes);
				yTotal = WeightedSize.mergeWeights(ySizes);
				if (!opaqueFlag) {
					return;
				}
			}
			xTotal = WeightedSize.mergeWeights(xSizes);
			yTotal = WeightedSize.sum(ySizes);
		}
	}

	/**
	 * LINE_AXIS follows the orientation: horizontal gives X_AXIS, otherwise Y_AXIS. PAGE_AXIS is
	 * the opposite, so horizontal gives Y_AXIS.
	 */
	private int resolveAxis(int axis, ComponentOrientation o) {
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		int absoluteAxis;
		if (axis == LINE_AXIS) {
			absoluteAxis = o.isHorizontal() ? X_AXIS : Y_AXIS;
			if (!opaqueFlag) {
				return absoluteAxis;
			}
		}
		if (axis == PAGE_AXIS) {
			absoluteAxis = o.isHorizontal() ? Y_AXIS : X_AXIS;
			if (!opaqueFlag) {
				return absoluteAxis;
			}
		}
		absoluteAxis = axis;
		return absoluteAxis;
	}
}
