/*
 * Lays out child components in a row or column with a draggable SplitBar divider between
 * neighbours, so the AWT child list alternates content, divider, content. addSecondPane appends
 * panes, and addPane inserts a pane before an existing child by rebuilding the child list and
 * wiring the new divider to that pane's mouse events. _components mirrors the content children in
 * order, without dividers. Removing the last child detaches this pane from its parent, cascading
 * through enclosing SplitPanes, and then sends a "Container gone" event to each child registered
 * as a PropertyChangeListener.
 */
package com.priledor;

import com.app.splitter.DragTracker;
import com.app.splitter.SplitBar;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.JSplitPane;

class SplitPane extends PaneBase
{
	int _dividerSize;
	int _orientation;
	/**
	 * Children that implement PropertyChangeListener, in the order added; a component added twice
	 * is notified twice.
	 */
	Vector _propertyChangeListeners;
	Vector _components;
	boolean _isFirstPane;
	boolean _isSplitBarTransparent;
	/**
	 * Static, so the last component appended by addSecondPane is shared by all SplitPane
	 * instances, and the next call on any instance attaches its new divider to it.
	 */
	static Component _previousComp;

	SplitPane(int orientation, int dividerSize)
	{
		super();
		_propertyChangeListeners = new Vector();
		_components = new Vector();
		_isFirstPane = true;
		_isSplitBarTransparent = false;
		setLayout(new DragTracker(orientation));
		if (orientation != JSplitPane.HORIZONTAL_SPLIT && orientation != JSplitPane.VERTICAL_SPLIT)
		{
			throw new IllegalArgumentException("orientation must be one of JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
		}
		_orientation = orientation;
		_dividerSize = dividerSize;
	}

	private void notifyAllListeners()
	{
		for (int i = 0, size = _propertyChangeListeners.size(); i < size; i++)
		{
			PropertyChangeListener propertyChangeListener = (PropertyChangeListener) _propertyChangeListeners.get(i);
			// Old value is this pane and new value null; removeComponent sends it only after the
			// pane has been detached from its parent.
			PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, "Container gone", this, null);
			ClosableWindow window = propertyChangeListener instanceof ClosableWindow ? (ClosableWindow) propertyChangeListener : null;
			propertyChangeListener.propertyChange(propertyChangeEvent);
		}
	}

	void addListener(Component comp)
	{
		if (!(comp instanceof PropertyChangeListener))
		{
			return;
		}
		PropertyChangeListener propertyChangeListener = (PropertyChangeListener) comp;
		_propertyChangeListeners.add(propertyChangeListener);
	}

	Component addPane(Component component, Component userBigConstraint)
	{
		addComponentBefore(component, userBigConstraint);
		addListener(component);
		// The target's index in _components is where the new component goes, so it sits just
		// before the target here as it does among the children.
		int index = _components.lastIndexOf(userBigConstraint);
		_components.add(index, component);
		// addComponentBefore put the new divider directly after the component, so this finds the
		// divider just created.
		SplitBar bar = getAssociatedBar(component);
		bar.setAssociatedComponent(component);
		component.addMouseMotionListener(bar);
		component.addMouseListener(bar);
		return (component);
	}

	// The bar belonging to a component is the child that directly follows it.
	private SplitBar getAssociatedBar(Component comp)
	{
		Component[] components = getComponents();
		int i = 0;
		for (; i < components.length; i++)
		{
			if (comp == components[i])
			{
				return ((SplitBar) components[i + 1]);
			}
		}
		return ((SplitBar) components[i + 1]);
	}

	Component addSecondPane(Component component)
	{
		SplitBar divider = null;
		// From the second call on, a divider is appended before the new component and tied to the
		// previous one, giving A, bar, B, bar, C with each bar after its component.
		if (!_isFirstPane)
		{
			divider = createDivider();
			divider.setAssociatedComponent(_previousComp);
			_previousComp.addMouseListener(divider);
			_previousComp.addMouseMotionListener(divider);
		}
		_isFirstPane = false;
		// A null component still uses up the first-pane slot and keeps any divider appended above.
		if (component == null)
		{
			return (null);
		}
		super.add(component);
		_components.add(component);
		_previousComp = component;
		addListener(component);
		return (component);
	}

	void removeChild(Component component)
	{
		removeComponent(component);
	}

	private void removeLastComp()
	{
		Component[] components = getComponents();
		if (components.length > 0)
		{
			remove(components[components.length - 1]);
		}
	}

	boolean removeComponent(Component zComponent)
	{
		boolean isRemoved = false;
		// The snapshot keeps pre-removal indices, so components[1] and components[index - 1] still
		// name the original neighbours after zComponent is gone.
		Component[] components = getComponents();
		int index = 0;
		boolean isFound = false;
		int i = 0;
		for (int count = components.length; i < count; i++)
		{
			if (components[i] == zComponent)
			{
				isFound = true;
				index = i;
			}
		}
		if (!isFound)
		{
			return (false);
		}
		int count = getComponentCount();
		// True is returned only on this branch, when the pane itself goes; otherwise the child is
		// removed but false is returned.
		if (count == 1)
		{
			// Last child gone: remove this pane from its parent as well.
			super.remove(zComponent);
			Container container = getParent();
			if (container instanceof SplitPane)
			{
				SplitPane splitPane = (SplitPane) container;
				splitPane.removeChild(this);
			}
			else
			{
				container.remove(this);
			}
			notifyAllListeners();
			isRemoved = true;
		}
		else
		{
			// Remove the component together with one neighbouring divider.
			remove(zComponent);
			// With [A, bar1, B, bar2, C], removing B at index 2 also removes bar1, leaving [A,
			// bar2, C]; removing A removes bar1, the divider after it.
			if (index == 0)
			{
				remove(components[1]);
			}
			else
			{
				remove(components[index - 1]);
			}
		}
		_components.remove(zComponent);
		return (isRemoved);
	}

	// Re-adds all children, inserting a new divider and zComp1 right after zComp2.
	private boolean addComponentAfter(Component zComp1, Component zComp2)
	{
		Component[] components = getComponents();
		int indexToSet = -1;
		int i = 0;
		for (int count = components.length; i < count; i++)
		{
			if (components[i] == zComp2)
			{
				indexToSet = i;
				break;
			}
		}
		if (indexToSet < 0)
		{
			return (false);
		}
		// Clearing first lets the loop re-append in order; createDivider appends at the end, so
		// the new divider lands after zComp2 and before zComp1.
		for (i = 0; i < components.length; i++)
		{
			remove(components[i]);
		}
		for (i = 0; i < components.length; i++)
		{
			super.add(components[i]);
			if (i == indexToSet)
			{
				createDivider();
				super.add(zComp1);
			}
		}
		return (true);
	}

	// Re-adds all children, inserting zComp1 and a new divider right before zComp2.
	private boolean addComponentBefore(Component zComp1, Component zComp2)
	{
		Component[] components = getComponents();
		int indexToSet = -1;
		int i = 0;
		for (int count = components.length; i < count; i++)
		{
			if (components[i] == zComp2)
			{
				indexToSet = i;
				break;
			}
		}
		if (indexToSet < 0)
		{
			return (false);
		}
		for (i = 0; i < components.length; i++)
		{
			remove(components[i]);
		}
		boolean added = false;
		// For [A, bar, B] with zComp2 = B the result is [A, bar, zComp1, newBar, B]; if zComp2 is
		// absent the method returned false earlier with the children unchanged.
		for (i = 0; i < components.length; i++)
		{
			if (i == indexToSet)
			{
				super.add(zComp1);
				createDivider();
				added = true;
			}
			super.add(components[i]);
		}
		return (added);
	}

	@Override
	public Component getComponentAt(int x, int y)
	{
		Point p = new Point(x, y);
		return (getComponentAt(p));
	}

	@Override
	public Component getComponentAt(Point p)
	{
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			// The first child containing the point wins; null is returned when none does.
			if (isPointInside(components[i], p))
			{
				// A hit on a divider counts as a hit on the component before it.
				if (components[i] instanceof SplitBar)
				{
					return (components[i - 1]);
				}
				else
				{
					return (components[i]);
				}
			}
		}
		return (null);
	}

	private boolean isPointInside(Component component, Point point)
	{
		// Both locations are screen coordinates, so subtracting gives the child's offset within
		// this pane; getLocationOnScreen throws IllegalComponentStateException unless both are
		// showing.
		Point p1 = getLocationOnScreen();
		p1 = new Point(p1.x, p1.y);
		Point p2 = component.getLocationOnScreen();
		p2 = new Point(p2.x - p1.x, p2.y - p1.y);
		int x1 = p2.x;
		int y1 = p2.y;
		int x2 = x1 + component.getSize().width;
		int y2 = y1 + component.getSize().height;
		// Edges are inclusive: a pane at screen x 100 with a child at x 160 and width 40 gives x1
		// 60 and x2 100, so x 100 counts as inside.
		if (point.x < x1)
		{
			return (false);
		}
		if (point.x > x2)
		{
			return (false);
		}
		if (point.y < y1)
		{
			return (false);
		}
		if (point.y > y2)
		{
			return (false);
		}
		return (true);
	}

	SplitBar createDivider()
	{
		SplitBar divider = new ResizableDivider(this);
		if (!_isSplitBarTransparent)
		{
			divider.setBorder(SwingUtils.createRaisedBorder());
		}
		else
		{
			divider.setOpaque(false);
		}
		// The divider is appended at the current end of the children, and the insertion methods
		// rely on that position.
		super.add(divider);
		return (divider);
	}
}
