package com.belvario;

import com.app.splitter.BaseSplitBar;
import com.app.splitter.DragTracker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
CSplitPane is used to display &gt; 2 components in split style.
CSplitPane supports horizontal and vertical split style.
<p>
CSplitPane can have many components in the pane (unlike original JPane,
which can have only 2 components in the pane).
<p>
CSplitPane internally allows you to specify size weight during adding a component,
which is handy to set the components width or height.  The size weight is
not percentage, size weight divides available space by the ratio of the weight.
For example, if there are three components with the weight 10, 20, and 30,
the sizes will be 1/6, 2/6, and 3/6.
<p>
You can display / hide components by <code>setVisible</code> method.
To remove component from the split pane, you can call
<code>removePane(component)</code> method.
@see #addFirst(Component, float)
@see #setVisible(boolean)
@see #removePane(Component)
*/
public class CSplitPane extends CPanel implements Orientation
{
	/**
	Constant indicating that the view components should be split
	vertically, with one component on top and one at the bottom.
	*/
	public final static int VERTICAL_SPLIT = JSplitPane.VERTICAL_SPLIT;

	/**
	Contant indicating that the view components should be split
	side-by-side, with one component to the left and one to the
	right of the split.
	*/
	public final static int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;

	/**
	 * One shared instance, used both by setFlat and for bars created after it.
	 */
	private static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

	// divider size
	private int _dividerSize;
	// orientation
	private int _orientation;
	/**
	 * Panes that implement PropertyChangeListener. They are notified when this pane removes itself
	 * from its parent.
	 */
	private Vector _propertyChangeListeners = new Vector();
	/**
	 * Panes in display order, with split bars excluded.
	 */
	private Vector _components = new Vector();
	/**
	 * The first pane gets no bar in front of it. After that, each addPane puts a bar before the
	 * new pane.
	 */
	private boolean _isFirstPane = true;
	private boolean _isSplitBarTransparent = false;
	private boolean _isRemoveFromParent = true;
	private DragTracker _layout;
	/**
	 * Holds only bars appended by addSplitBar(), so setFlat restyles only those.
	 */
	private Vector _splitBars = new Vector();
	private boolean _isFlat = false;

	/**
	Creates a new horizontal CSplitPane.
	*/
	public CSplitPane()
	{
		this(true, 4);
	}

	public CSplitPane(boolean isHorizontal)
	{
		this(isHorizontal, 4);
	}

	/**
	Creates CSplitPane with specified orientation and divider size.
	*/
	public CSplitPane(boolean isHorizontal, int dividerWidth)
	{
		int orientation = isHorizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT;
		init(orientation, dividerWidth);
	}

	private void init(int orientation, int dividerSize)
	{
		_layout = new DragTracker(orientation);
		setLayout(_layout);
		// The layout is installed before this check. Any value other than the two split constants
		// throws.
		switch (orientation)
		{
		case JSplitPane.HORIZONTAL_SPLIT:
			break;
		case JSplitPane.VERTICAL_SPLIT:
			break;
		default:
			throw new IllegalArgumentException("orientation must be " +
				"one of JSplitPane.HORIZONTAL_SPLIT " +
				"or JSplitPane.VERTICAL_SPLIT");
		}
		_orientation = orientation;
		_dividerSize = dividerSize;
	}

	private void notifyAllListeners()
	{
		int size = _propertyChangeListeners.size();
		for (int i=0; i<size; i++)
		{
			PropertyChangeListener l =
				(PropertyChangeListener)_propertyChangeListeners.get(i);
			// A new event is made per listener, with this pane as both source and old value and
			// null as the new value.
			PropertyChangeEvent e =
				new PropertyChangeEvent(this, "Container gone",
					this, null);
			l.propertyChange(e);
		}
	}

	/**
	Hook to get property change event. For internal use only.
	*/
	void addPropertyChangeListener(Component comp)
	{
		if (comp instanceof PropertyChangeListener)
		{
			PropertyChangeListener l = (PropertyChangeListener)comp;
			_propertyChangeListeners.add(l);
		}
	}

	/**
	Adds a component at first position.
	@return Component which is added.
	*/
	public Component addFirst(Component comp)
	{
		return addFirst(comp, -1.0f);
	}

	/**
	Adds a component at first position with resizing weight.
	@return Component which is added.
	*/
	public Component addFirst(Component comp, float weight)
	{
		Component first = null;
		// On an empty pane this falls through to addPane.
		if (_components.size() > 0)
			first = (Component)_components.get(0);
		if (first != null)
			addPaneBefore(comp, first, weight);
		else
			addPane(comp, weight);
		return comp;
	}

	/**
	Adds a component at last position.
	@return Component added.
	*/
	public Component addLast(Component comp)
	{
		return addLast(comp, -1.0f);
	}

	/**
	Adds a component at last position with resizing weight
	@return Component added.
	*/
	public Component addLast(Component comp, float weight)
	{
		// Children alternate pane, bar, pane. A trailing bar is stepped over so the new pane goes
		// after the last real pane.
		Component[] comps = getComponents();
		int lastIndex = (comps.length - 1);
		if (lastIndex < 0) return addPane(comp, weight);

		if (comps[lastIndex] instanceof BaseSplitBar)
			lastIndex--;
		return addPaneAfter(comp, comps[lastIndex], weight);
	}

	/**
	Adds a component after another component.

	@param comp Component to add.
	@param ref Reference component.
	@return Component added.
	*/
	public Component addPaneAfter(Component comp, Component ref)
	{
		return addPaneAfter(comp, ref, -1.0f);
	}

	/**
	Adds a component after another component with resizing weight.

	@param comp Component to add.
	@param ref Reference component.
	@return Component added.
	See above for more information on how the width and height is calculated.
	*/
	public Component addPaneAfter(Component comp, Component ref, float weight)
	{
		boolean refFound = addComponentAfter(comp, ref, weight);
		addPropertyChangeListener(comp);
		// If ref is not a child, the component is appended at the end instead.
		if (refFound)
		{
			int index = _components.lastIndexOf(ref);
			_components.add(index+1, comp);
		}
		else
		{
			// add using default settings
			addPane(comp);
		}
		return comp;
	}

	/**
	Adds a component before other component.

	@param comp Component to add.
	@param ref Reference component.
	@return Component added.
	*/
	public Component addPaneBefore(Component comp, Component ref)
	{
		return addPaneBefore(comp, ref, -1.0f);
	}

	/**
	Adds a component before other component with resizing waight.

	@param comp Component to add.
	@param ref Reference component.
	@return Component added.
	*/
	public Component addPaneBefore(Component comp, Component ref,
		float weight)
	{
		boolean refFound = addComponentBefore(comp, ref, weight);
		addPropertyChangeListener(comp);
		if (refFound)
		{
			int index = _components.lastIndexOf(ref);
			_components.add(index, comp);
		}
		else
		{
			// add using default settings
			addPane(comp, weight);
		}
		return comp;
	}

	/**
	Adds a component.
	@return Component added.
	*/
	public Component addPane(Component comp)
	{
		return addPane(comp, -1.0f);
	}

	/**
	Adds a component with specified resizing weight.

	@return Component added.
	*/
	public Component addPane(Component comp, float weight)
	{
		// A weight of zero or less adds with no constraint. Otherwise the weight is passed to the
		// layout as a string, for example 2.5f becomes "2.5".
		comp.setVisible(true);

		if (!_isFirstPane)
			addSplitBar();
		_isFirstPane = false;

		if (weight <= 0.0f)
			super.add(comp);
		else
			super.add(""+weight, comp);
		_components.add(comp);

		addPropertyChangeListener(comp);
		return comp;
	}

	/**
	Sets whether or not component is really removed from its parent.
	The default behavior is component is really removed from parent.

	@see #isRemoveFromParent
	*/
	public void setRemoveFromParent(boolean b)
	{
		_isRemoveFromParent = b;
	}

	/**
	@return Whether or not component is really removed from its parent.
	@see #setRemoveFromParent
	*/
	public boolean isRemoveFromParent()
	{
		return _isRemoveFromParent;
	}

	/**
	Removes a component and its adjuducent splitter bar.
	*/
	public void removePane(Component comp)
	{
		removePane2(comp);
	}

	// helper function which tracks the return value
	boolean removePane2(Component comp)
	{
		// The component is hidden even when it is not a child of this pane.
		comp.setVisible(false);
		boolean ret = false;

		Component[] comps = getComponents();
		boolean found = false;
		int index = 0;
		for (int i=0; i<comps.length; i++)
		{
			if (comps[i] == comp)
			{
				found = true;
				index = i;
				break;
			}
		}
		if (!found) return ret;

		// When the last child goes and removal from parent is on, this pane also takes itself out
		// of its parent. A parent CSplitPane uses removePane, so its neighbouring bar goes too.
		// Only this path returns true.
		if (getComponentCount() == 1)
		{
			if (_isRemoveFromParent)
			{
				super.remove(comp);
				Container parent = getParent();
				if (parent instanceof CSplitPane)
				{
					CSplitPane sp = (CSplitPane)parent;
					sp.removePane(this);
				}
				else
				{
					parent.remove(this);
				}
				notifyAllListeners();
				ret = true;
			}
			else
			{
				super.remove(comp);
				// An emptied pane starts again without a leading bar.
				_isFirstPane = true;
			}
		}
		else
		{
			// comps is a snapshot taken before removal, so the indexes still point at the old
			// neighbours. The first pane drops the bar after it, and any other pane drops the bar
			// before it. For example, removing C from [A, bar, B, bar, C] (index 4) also removes
			// the bar at 3.
			remove(comp);
			if (index == 0)
				remove(comps[1]);
			else
				remove(comps[index-1]);
		}
		_components.remove(comp);
		return ret;
	}

	/**
	Sets divider size (pixel).
	@param size Divider size in pixel unit.
	*/
	public void setDividerSize(int size)
	{
		_dividerSize = size;
	}

	/**
	Gets divider size in pixel.
	@return divider size in pixel unit.
	*/
	public int getDividerSize()
	{
		return _dividerSize;
	}

	/**
	@return One of CSplitPane.HORIZONTAL_SPLIT or CSplitPane.VERTICAL_SPLIT.
	*/
	public int getOrientation()
	{
		return _orientation;
	}

	/**
	Returns previous component.
	@param c
	@return null if component is not in list, or it is first component.
	*/
	public Component getPrevious(Component c)
	{
		boolean found = false;
		int i = 0;
		// Order comes from the container children with bars skipped.
		Component[] comps = getPanes();
		for (i=0; i<comps.length; i++)
		{
			if (comps[i] == c) {found = true; break;}
		}
		if (!found || (i == 0)) return null;
		return comps[i-1];
	}

	/**
	Returns next component.
	@return null if component is not in list, or it is the last component.
	*/
	public Component getNext(Component c)
	{
		boolean found = false;
		int i = 0;
		Component[] comps = getPanes();
		for (i=0; i<comps.length; i++)
		{
			if (comps[i] == c) {found = true; break;}
		}
		if (!found || (i == comps.length-1)) return null;
		return comps[i+1];
	}

	/**
	@return All panes of this split pane.
	*/
	public Component[] getPanes()
	{
		ArrayList list = new ArrayList();
		int count = getComponentCount();
		for (int i=0; i<count; i++)
		{
			Component c = getComponent(i);
			if (c instanceof BaseSplitBar) continue;
			list.add(c);
		}

		Component[] ret = new Component[list.size()];
		for (int i=0; i<list.size(); i++)
		{
			ret[i] = (Component)list.get(i);
		}
		return ret;
	}

	/**
	@return number of panes in this split pane.
	*/
	public int getPaneCount()
	{
		return getPanes().length;
	}

	// add component after a component and splitter bar with resizing
	private boolean addComponentAfter(Component comp,
		Component ref, float weight)
	{
		// Given [A], adding after A yields [A, bar, comp]. This bar is not recorded in _splitBars.
		Component[] comps = getComponents();
		int index = -1;
		for (int i=0; i<comps.length; i++)
		{
			if (comps[i] == ref)
			{
				index = i;
				break;
			}
		}
		if (index == -1) return false;

		comp.setVisible(true);
		addSplitBar(index+1);
		if (weight < 0.0f)
			super.add(comp, index+2);
		else
			super.add(comp, ""+weight, index+2);
		return true;
	}

	// add component before a component and splitter bar with resizing
	private boolean addComponentBefore(Component comp,
		Component ref, float weight)
	{
		Component[] comps = getComponents();
		int index = -1;
		for (int i=0; i<comps.length; i++)
		{
			if (comps[i] == ref)
			{
				index = i;
				break;
			}
		}
		if (index == -1) return false;

		comp.setVisible(true);
		// If ref is first, comp goes to 0 and a bar to 1: [comp, bar, ref]. Otherwise index is now
		// the bar before ref. For example, [A, bar, B] before B becomes [A, bar', comp, bar, B].
		if (--index < 0)
		{
			if (weight < 0.0f)
				super.add(comp, 0);
			else
				super.add(comp, ""+weight, 0);
			addSplitBar(1);
		}
		else
		{
			addSplitBar(index);
			if (weight < 0.0f)
				super.add(comp, index+1);
			else
				super.add(comp, ""+weight, index+1);
		}
		return true;
	}

	public Component getComponentAt(int x, int y)
	{
		return getComponentAt(new Point(x, y));
	}

	public Component getComponentAt(Point p)
	{
		Component[] comps = getComponents();
		for (int i=0; i<comps.length; i++)
		{
			if (isPointInside(comps[i], p))
			{
				// A bar is never child 0, so a hit on a bar maps to the pane before it.
				if (comps[i] instanceof BaseSplitBar)
					return comps[i-1];
				else
					return comps[i];
			}
		}
		return null;
	}

	/**
	Internal use only.
	*/
	public boolean isDroppable(Component comp)
	{
		// Always returns true.
		return true;
	}

	/**
	Gets component current weight (this size weight is based on its
	current size).  It might be different with the weight which specified
	during <code>addPane</code> or <code>updateWeight</code> method.

	@param c Component.
	@return Current weight in value range > 0.0f.  If current weight
		cannot be calculated, -1.0f is returned.
	*/
	public float getCurrentWeight(Component c)
	{
		// Returns the weight that, added to the other weights, would give the component its
		// current share. For example, 100 of 400 pixels is 0.25. With a total of 60 and w = 20,
		// rest = 40 and the result is 40*0.25/0.75 = 13.33. A component filling the whole extent
		// gives an infinite result.
		int width = (_orientation==VERTICAL_SPLIT) ?
			c.getSize().height : c.getSize().width;
		int total = (_orientation==VERTICAL_SPLIT) ?
			getSize().height : getSize().width;
		float percent = (float)width/(float)total;

		float w = getWeight(c);
		if (w < 0.0f) return -1.0f;
		float rest = getTotalWeight() - w;
		return rest*percent/(1.0f-percent);
	}

	/**
	@return Specific component weight.
	*/
	public float getWeight(Component c)
	{
		return _layout.getWeight(c);
	}

	public float getTotalWeight()
	{
		return _layout.getTotalWeight();
	}

	/**
	Changes weight for specific component.
	For example,<br>
	updateWeight(component1, 20.0f);<br>
	updateWeight(component2, 20.0f);<br>
	The example above will split 50% for comp1 and 50% for comp2.
	@param c Existing component.
	@param w New weight, the real size is
		available_size * (w /total_weight) - average_splitbar_width.
	*/
	public void updateWeight(Component c, float w)
	{
		_layout.updateWeight(c, w);
	}

	/**
	Sets whether or not the split pane has flat style.
	A normal split pane can be converted to a flat split pane,
	but not flat split pane can be converted to normal split pane.
	*/
	public void setFlat()
	{
		// There is no call that clears this flag.
		_isFlat = true;

		setBorder(EMPTY_BORDER);
		for (int i=0; i<_splitBars.size(); i++)
		{
			BaseSplitBar bar = (BaseSplitBar)_splitBars.get(i);
			bar.setBorder(EMPTY_BORDER);
		}
	}

	// helper function to test whether or not point is inside this component
	private boolean isPointInside(Component comp, Point p)
	{
		// The location of a child is relative to this pane, whether or not it is showing.
		// Edges are inclusive, so a point on a shared boundary matches the earlier child.
		Point location = comp.getLocation();
		int x1 = location.x;
		int y1 = location.y;
		int x2 = x1 + comp.getSize().width;
		int y2 = y1 + comp.getSize().height;
		if (p.x >= x1 && p.x <= x2 && p.y >= y1 &&  p.y <= y2)
			return true;
		return false;
	}

	// this function is used when adding a new component with
	// resizing capability.
	BaseSplitBar addSplitBar()
	{
		BaseSplitBar bar = addSplitBar(-1);
		_splitBars.add(bar);
		if (_isFlat) bar.setBorder(EMPTY_BORDER);
		return bar;
	}

	// create a new split bar for CSplitPane
	BaseSplitBar addSplitBar(int index)
	{
		BaseSplitBar bar = new BaseSplitBar()
		{
			// Reads _dividerSize on every call, so setDividerSize also resizes existing bars at
			// the next layout.
			public synchronized Dimension getPreferredSize()
			{
				return new Dimension(_dividerSize, _dividerSize);
			}
		};
		// Transparency is decided when the bar is created. setDividerTransparent affects only
		// later bars.
		if (!_isSplitBarTransparent)
			bar.setBorder(new DividerBorder(this));
		else
			bar.setOpaque(false);
		// A negative index appends the bar at the end.
		if (index < 0)
			super.add(bar);
		else
			super.add(bar, index);
		return bar;
	}

	/**
	Sets whether divider is transparent.
	@param b
	*/
	public void setDividerTransparent(boolean b)
	{
		_isSplitBarTransparent = b;
	}

}
