package com.belvario;

import com.app.splitter.SplitBar;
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

/**
 * Children alternate pane, SplitterBar2, pane, SplitterBar2, pane; _components lists only the
 * panes, in the same order.
 */
class CSplitPane2 extends CPanel
{
	int _dividerSize;
	int _orientation; //HORIZONTAL_SPLIT, VERTICAL_SPLIT

	Vector _propertyChangeListeners = new Vector();
	Vector _components = new Vector();

	boolean _isFirstPane = true;
	boolean _isSplitBarTransparent = false;
	/**
	 * Static, so it holds the pane most recently added through addPane on any CSplitPane2
	 * instance.
	 */
	static Component _previousComp;

	CSplitPane2(int orientation, int dividerSize)
	{
		// The layout is installed before the orientation check, so an invalid orientation still
		// reaches SplitterLayout before the exception.
		setLayout(new DragTracker(orientation));

		if(orientation == JSplitPane.HORIZONTAL_SPLIT || orientation == JSplitPane.VERTICAL_SPLIT)
			_orientation = orientation;
		else
		{
			throw new IllegalArgumentException("orientation must be one of " +
				"JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
		}
		_dividerSize = dividerSize;
	}

	/**
	 * Notify all listeners that this Panel has been removed from the
	 * container.
	 */
	private void notifyAllListeners()
	{
		int size = _propertyChangeListeners.size();

		for(int i=0; i<size; i++)
		{
			PropertyChangeListener l = (PropertyChangeListener)_propertyChangeListeners.get(i);
			PropertyChangeEvent e = new PropertyChangeEvent(this, "Container gone", this, null);

			DockablePanel p = l instanceof DockablePanel ? (DockablePanel)l : null;

			l.propertyChange(e);
		}
	}

	/**
	 * Only components implementing PropertyChangeListener are registered; others are ignored, and
	 * adding the same one twice registers it twice.
	 */
	void addPropertyChangeListener(Component comp)
	{
		if(comp instanceof PropertyChangeListener)
		{
			PropertyChangeListener l = (PropertyChangeListener)comp;

			_propertyChangeListeners.add(l);
		}
	}

	/**
	 * Adds a component to the first position
	 */
	Component addToFirst(Component comp)
	{
		Component first = null;
		if (_components.size() > 0)
			first = (Component)_components.get(0);
		if (first != null)
		{
			addPaneBefore(comp, first);
		}
		else
		{
            addPane(comp);
		}

		return comp;
	}

	Component addPaneAfter(Component comp, Component ref)
	{
		addComponentAfter(comp, ref);

		addPropertyChangeListener(comp);

		int index = _components.lastIndexOf(ref);
		_components.add(index + 1, comp);

		return comp;
	}

	/**
	 * The new bar lands right after comp, so it is bound to comp and listens to comp's mouse
	 * events.
	 */
	Component addPaneBefore(Component comp, Component ref)
	{
		addComponentBefore(comp, ref);

		addPropertyChangeListener(comp);

		int index = _components.lastIndexOf(ref);
		_components.add(index, comp);

		// code to fix the split bar
		SplitBar bar = getAssociatedBar(comp);
		bar.setAssociatedComponent(comp);
		comp.addMouseMotionListener(bar);
		comp.addMouseListener(bar);

		return comp;
	}

	/**
	 * Returns the child directly after comp; comp must be followed by a bar.
	 */
	private SplitBar getAssociatedBar(Component comp)
	{
		int i = 0;
		Component[] comps = getComponents();
		for(i=0; i<comps.length; i++)
		{
			if(comp == comps[i])
				break;
		}
		SplitBar bar = (SplitBar)comps[i+1];
		return bar;
	}


	/**
	 * Add a component to the container.
	 */
	Component addPane(Component comp)
	{
		// Every pane after the first gets a bar in front of it, bound to the previously added
		// pane.
		SplitBar bar = null;

		if (!_isFirstPane)
		{ // add a split bar before the component

			bar = addSplitBar();
			bar.setAssociatedComponent(_previousComp);
			_previousComp.addMouseListener(bar);
			_previousComp.addMouseMotionListener(bar);
		}
		_isFirstPane = false;

		// A null comp still clears _isFirstPane and, on later calls, still adds a bar.
		if (comp == null)
			return null;

		super.add(comp);
		_components.add(comp);
		_previousComp = comp;
		addPropertyChangeListener(comp);

		return comp;
	}

	/**
	 * Remove a component from the container. A SplitterBar will also be removed. If
	 * this leaves this 'SplitPane' empty then it will be removed from its parent.
	 */
	void removePane(Component comp)
	{
		removePane2(comp);
	}

	private void removeLastComp()
	{
		Component[] comps = getComponents();
		if(comps.length > 0)
			remove(comps[comps.length-1]);

	}

	/**
	 *  A Component has been removed from this 'SplitPane',
	 *  thus the SplitBar between the 2 Components must be removed
	 *  also.
	 *
	 * @return 'true' if this 'SplitPane' is empty, ie no more Components in it.
	 */
	boolean removePane2(Component comp)
	{
		boolean ret = false;

		Component[] comps = getComponents();
		boolean found = false;
		int index = 0;
		for(int i=0; i<comps.length; i++)
		{
			if(comps[i] == comp)
			{
				found = true;
				index = i;
			}
		}
		if(!found)
			return ret;

		// If last, then need to remove this from its parents too
		if(_components.size() == 1)
		{
			super.remove(comp);

			Container parent = getParent();
			// Going through removePane lets the parent split pane drop the bar beside this one and
			// collapse in turn if it empties.
			if(parent instanceof CSplitPane2)
			{
				//remove this CSplitPane2 from it's parent
				CSplitPane2 sp = (CSplitPane2)parent;
				sp.removePane(this);
			}
			else
			{
				//just remove this CSplitPane2 from its parent
				parent.remove(this);
			}

			// Tell listenerst that this container has been
			// removed so they can clean up if they use this container
			// elsewhere.
			notifyAllListeners();
			ret = true;
		}
		else // comps.length > 1 so remove the SplitBar next to the 'comp'
		{
			remove(comp);

			//now remove the split bar
			if(index==0)
				remove(comps[1]);
			else
				remove(comps[index - 1]);
		}

		_components.remove(comp); // remove from our array of components

		return ret;
	}


	void setDividerSize(int sz)
	{
		_dividerSize = sz;
	}

	int getDividerSize()
	{
		return _dividerSize;
	}

	/**
	 * Get the orientation of the 'SplitPane', ie
	 * HORIZONTAL_SPLIT or VERTICAL_SPLIT
	 * @return orientation
	 */
	int getOrientation()
	{
		return _orientation;
	}

	/**
	 * Return an array of the CPanels/Containers in this SplitPane
	 */
	Component[] getPanes()
	{
		ArrayList list = new ArrayList();

		for(int i=0; i<getComponentCount(); i++)
		{
			Component c = getComponent(i);
			if(!(c instanceof SplitBar))
				list.add(c);
		}

		Component[] ret = new Component[list.size()];
		for(int i=0; i<list.size(); i++)
			ret[i] = (Component)list.get(i);

		return ret;
	}

	/**
	 * All children are removed and re-added so the order is rebuilt, e.g. [A, bar, B] with ref A
	 * gives [A, newBar, comp, bar, B].
	 */
	private boolean addComponentAfter(Component comp, Component ref)
	{
		Component[] comps = getComponents();
		int index = -1;

		for(int i=0; i<comps.length; i++)
			if(comps[i] == ref) {
				index = i;
				break;
			}

		if(index < 0)
			return false; // comp not found, so just return

		for(int i=0; i<comps.length; i++)
			remove(comps[i]);

		for(int i=0; i<comps.length; i++) {
			super.add(comps[i]);
			if(i == index) {
				addSplitBar();
				super.add(comp);
			}
		}

		return true;
	}

	/**
	 * Same rebuild, e.g. [A, bar, B] with ref B gives [A, bar, comp, newBar, B].
	 */
	private boolean addComponentBefore(Component comp, Component ref)
	{
		Component[] comps = getComponents();
		int index = -1;

		for(int i=0; i<comps.length; i++)
			if(comps[i] == ref) {
				index = i;
				break;
			}

		if(index < 0)
			return false; // comp not found, so just return

		for(int i=0; i<comps.length; i++)
			remove(comps[i]);

		for(int i=0; i<comps.length; i++) {
			if(i == index) {
				super.add(comp);
				addSplitBar();
			}
			super.add(comps[i]);
		}

		return true;
	}

	@Override
	public Component getComponentAt(int x, int y)
	{
		return getComponentAt(new Point(x, y));
	}

	/**
	 * A hit on a bar reports the pane before it; this panel and comps must be showing, since
	 * screen locations are used.
	 */
	@Override
	public Component getComponentAt(Point p)
	{
		Component[] comps = getComponents();
		for(int i=0; i<comps.length; i++)
		{
			if(this.isPointInside(comps[i], p))
			{
				if(comps[i] instanceof SplitBar)
					return comps[i-1];
				else
					return comps[i];
			}
		}

		return null;

	}

	boolean isDroppable(Component comp)
	{
		return true;
	}

	/**
	 * Edges are inclusive, e.g. panel at screen (100,50) and comp at (100,250) sized 200x80 give x
	 * 0..200, y 200..280.
	 */
	private boolean isPointInside(Component comp, Point p)
	{
		Point p1 = getLocationOnScreen(); //our position
		Point p2 = comp.getLocationOnScreen(); //get the comps screen position

		// get this relative to 'this'
		int x1 = p2.x - p1.x;
		int y1 = p2.y - p1.y;

		//now work out in relation to it's self
		int x2 = x1 + comp.getSize().width;
		int y2 = y1 + comp.getSize().height;

		if((p.x >= x1) && (p.x <= x2))
		{
			if((p.y >= y1) && (p.y <= y2))
				return true;
		}

		return false;
	}

	SplitBar addSplitBar()
	{
		// _dividerSize is read on each call, so setDividerSize affects existing bars at the next
		// layout.
		SplitBar bar = new SplitBar() {
			@Override
			public synchronized Dimension getPreferredSize()
			{
				return new Dimension(CSplitPane2.this._dividerSize, CSplitPane2.this._dividerSize);
			}
		};
		// Make the root container look pretty
		if(!_isSplitBarTransparent)
            bar.setBorder(com.valnedor.SwingUtils.createRaisedBorder());

		else
			bar.setOpaque(false);

		super.add(bar);

		return bar;
	}

	void setSplitBarTransparent(boolean b)
	{
		_isSplitBarTransparent = b;
	}



} // CSplitPane2
