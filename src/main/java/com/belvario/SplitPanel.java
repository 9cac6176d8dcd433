/*
 * Lays out panes in one row or column through a WeightedLayout, with a divider
 * (com.belvario.drag.SplitPanel, made as DefaultDivider) between each neighbouring pair, so the
 * children run pane, divider, pane. Insert methods find the target among all children, add a
 * divider beside it, then add the new pane with its weight as a string constraint; they append
 * instead when the target is absent. The panes vector follows that order. Removing a pane also
 * removes an adjacent divider, and removing the last pane can make the panel leave its parent and
 * notify listeners. Many methods branch on the inherited opaqueFlag; the notes below follow the
 * path with it false.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.belvario.drag.WeightedLayout;

public class SplitPanel extends DecoratedPanel implements IndexProvider
{
	/**
	 * Values match JSplitPane.VERTICAL_SPLIT (0) and HORIZONTAL_SPLIT (1), which init checks
	 * against.
	 */
	public static final int VERTICAL_SPLIT = 0;
	
	private static final Border emptyBorder = new EmptyBorder(0,0,0,0);
	
	public static final int HORIZONTAL_SPLIT = 1;

	private int dividerSize;
	/**
	 * Returned by getIndex; getRelativeSize measures height when this is 0 and width otherwise.
	 */
	private int orientation;
	private Vector listeners = new Vector();
	/**
	 * Pane order as kept by the insert methods; getPaneComponents rebuilds the same list from the
	 * children instead of reading this vector.
	 */
	private Vector panes = new Vector();
	/**
	 * True until the first pane is added, and again after the last pane is removed with
	 * collapseOnEmpty off; it decides whether an append puts a divider first.
	 */
	private boolean empty = true;
	private boolean transparentDividers = false;
	private boolean collapseOnEmpty = true;
	private WeightedLayout layout;

	/**
	 * Holds the dividers created through addDivider; hideBorders clears the border of each one
	 * listed here.
	 */
	private java.util.Vector dividers = new java.util.Vector();
	private boolean bordersHidden = false;
	
	public SplitPanel() 
	{
		this(true, 4);
	}

	public SplitPanel(boolean sx)
	{
		this(sx, 4);
	}

	public SplitPanel(boolean sx, int ds)
	{
		// true selects HORIZONTAL_SPLIT (1) and false selects VERTICAL_SPLIT (0); the default
		// divider size is 4.
		init(sx==true? SplitPanel.HORIZONTAL_SPLIT : SplitPanel.VERTICAL_SPLIT, ds);
	}

	private void init(int sx, int ds)
	{
		// The layout gets the same orientation value, and an out-of-range value throws only after
		// the layout is already installed.
		layout = new WeightedLayout(sx);
		setLayout(layout);
		if(sx != JSplitPane.HORIZONTAL_SPLIT && sx != JSplitPane.VERTICAL_SPLIT)
			throw new IllegalArgumentException(
				"orientation must be one of JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
		orientation = sx;
		dividerSize = ds;
	}


	/**
	 * Sends each registered listener an event named "Container gone", with this panel as source
	 * and old value and null as new value; detachComponent calls it after the panel has left its
	 * parent.
	 */
	private void fireContainerGone()
	{
		final boolean opaqueFlag = this.opaqueFlag;
		for(int i=0, n=listeners.size();i<n; i++)
		{
			((PropertyChangeListener) listeners.get(i)).propertyChange(
				new PropertyChangeEvent(this, "Container gone", this,null));
			if(opaqueFlag) break;
		}
	}

	void registerListener(Component c)
	{
		if(c instanceof PropertyChangeListener)
		{
			PropertyChangeListener l = (PropertyChangeListener) c;
			listeners.add(l);
		}
	}
	
	/**
	 * Goes through prependComponent with no weight, so c lands before the current first pane, or
	 * becomes the only pane when there are none.
	 */
	public Component appendComponent(Component c)
	{
		return prependComponent(c, -1f);
	}
	
	/**
	 * Note the weight cut-off differs: placeBefore treats only negative weights as unweighted,
	 * while appendComponentWeighted also treats 0 that way.
	 */
	public Component prependComponent(Component c, float componentWeight)
	{
		Component pane = null;
		
		if(panes.size() > 0)
		{
			pane = (Component) panes.get(0);
		}

		if(pane != null)
		{
			insertBeforeWeighted(c, pane, componentWeight);
			if(!opaqueFlag) return c;
		}
		appendComponentWeighted(c, componentWeight);
		
		return c;
	}
	
	public Component insertBeforeLast(Component c)
	{
		return insertBeforeLastWeighted(c, -1);
	}
	
	/**
	 * Targets the last child, or the one before it when the last is a divider, and inserts c after
	 * it; e.g. children [A, d, B] become [A, d, B, d2, c].
	 */
	public Component insertBeforeLastWeighted(Component c, float weight)
	{
		Component[] cX = getComponents();
		int ind = cX.length-1;
		if(ind < 0)
		{
			return appendComponentWeighted(c, weight);
		}
		else
		{
			if(cX[ind] instanceof com.belvario.drag.SplitPanel)
			{
				ind--;
			}
			return insertAfterWeighted(c, cX[ind], weight);
		}
	}
	
	public Component insertAfter(Component c, Component o)
	{
		return insertAfterWeighted(c, o, -1);
	}
	
	/**
	 * When o is not a child, placeAfter adds nothing and c is appended at the end through
	 * addComponent, which drops the weight; when placed, c enters panes right after the last
	 * occurrence of o.
	 */
	public Component insertAfterWeighted(Component c, Component o, float weight)
	{
		boolean placed = placeAfter(c, o, weight);

		registerListener(c);

		// update panes
		if(placed)
		{
			int ind = panes.lastIndexOf(o);
			panes.add(ind+1, c);
			if(!opaqueFlag) return c;
		}

		addComponent(c);

		return c;
	}
	
	public Component insertBefore(Component c, Component o)
	{
		return insertBeforeWeighted(c, o, -1);
	}
	
	/**
	 * Same pattern as insertAfterWeighted, except that the fallback append keeps the weight and c
	 * takes o's index in panes.
	 */
	public Component insertBeforeWeighted(Component c, Component o, float weight)
	{
		boolean placed = placeBefore(c, o, weight);

		registerListener(c);

		// update panes
		if(placed)
		{
			int ind = panes.lastIndexOf(o);
			panes.add(ind, c);
			if(!opaqueFlag) return c;
		}

		appendComponentWeighted(c, weight);

		return c;
	}
	
	public Component addComponent(Component c)
	{
		return appendComponentWeighted(c, -1);
	}

	/**
	 * A divider is added first unless the panel is empty, so dividers only ever sit between panes.
	 * A positive weight is passed in string form, e.g. 0.5f becomes "0.5", while zero or less adds
	 * c with no constraint.
	 */
	public Component appendComponentWeighted(Component c, float componentWeight)
	{
		c.setVisible(true);
		if(!empty)
		{
			addDivider();
		}
		empty = false;

		if(componentWeight <= 0f)
		{
			super.add(c);
			if(!opaqueFlag)
			{
				panes.add(c);
				registerListener(c);
				return c;
			}
		}
		super.add("" + componentWeight, c);
		panes.add( c);
		registerListener(c);
		return c;
	}
	
	public void setCollapseOnEmpty(boolean collapseOnEmpty)
	{
		this.collapseOnEmpty = collapseOnEmpty;
	}
	
	public boolean isCollapseOnEmpty()
	{
		return collapseOnEmpty;
	}

	public void removeComponent(Component c)
	{
		detachComponent(c);
	}

	/**
	 * Hides c, finds it among all children, and returns false if it is not one. If c is the only
	 * child and collapseOnEmpty is on, the panel also removes itself from its parent and fires
	 * "Container gone", returning true. A SplitPanel parent is removed from through
	 * removeComponent, so that parent drops a divider too. With collapseOnEmpty off, c is removed
	 * and the panel is marked empty.
	 */
	boolean detachComponent(Component c)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		c.setVisible(false);
		boolean fired = false;
		// Find the component to remove
		Component[] cX = getComponents();
		int comPos = -1;
		for(int i=0; i<cX.length; i++)
		{
			if(cX[i] == c)
			{
				comPos = i;
				if(!opaqueFlag) break;
			}
			if(opaqueFlag) break;
		}
		if(comPos == -1) return fired;
		if(this.getComponentCount() == 1)
		{
			if(collapseOnEmpty)
			{
				super.remove(c);
				Container o = this.getParent();
				if(o instanceof SplitPanel)
				{
					((SplitPanel) o).removeComponent(this);
					if(opaqueFlag) o.remove(this);
				}
				else
					o.remove(this);
				fireContainerGone();
				fired = true;
				panes.remove(c);
				return fired;
			}
			else
			{
				super.remove(c);
				empty = true;
				if(!opaqueFlag)
				{
					panes.remove(c);
					return fired;
				}
			}
		}

		this.remove(c);
		// A first pane takes the divider after it and any other pane the divider before it; e.g.
		// removing B from [A, d, B] also removes d.
		if(comPos == 0)
		{
			this.remove(cX[1]);
			if(opaqueFlag)
				this.remove(cX[comPos-1]);
		}
		else
			this.remove(cX[comPos-1]);
		panes.remove(c);
		return fired;
	}

	public void setDividerSize(int s)
	{
		dividerSize = s;
	}

	public int getDividerSize()
	{
		return dividerSize;
	}

	/**
	 * Returns the orientation constant, not a position.
	 */
	public int getIndex()
	{
		return orientation;
	}

	/**
	 * Searches panes only, so dividers are skipped; e.g. panes [A, B, C] and c = B give A, while a
	 * first or absent c gives null.
	 */
	public Component getPreviousComponent(Component c)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		boolean found = false;
		int ind = 0;
		Component[] cX = getPaneComponents();
		for(int i=0; i<cX.length; i++)
		{
			if(cX[i] == c)
			{
				found = true;
				ind = i;
				if(!opaqueFlag) break;
			}
			if(opaqueFlag) break;
		}

		if(found == false || ind == 0) return null;

		return cX[ind-1];
	}

	/**
	 * Mirror of getPreviousComponent: null when c is absent or is the last pane.
	 */
	public Component getNextComponent(Component c)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		boolean found = false;
		int ind = 0;
		Component[] cX = getPaneComponents();
		for(int i=0; i<cX.length; i++)
		{
			if(cX[i] == c)
			{
				found = true;
				ind = i;
				if(!opaqueFlag) break;
			}
			if(opaqueFlag) break;
		}

		if(found == false || ind == cX.length-1) return null;

		return cX[ind+1];
	}

	/**
	 * Rebuilt from the children on each call by filtering out dividers, so it reflects the current
	 * layout order.
	 */
	public Component[] getPaneComponents()
	{
		final boolean opaqueFlag = this.opaqueFlag;
		ArrayList v = new ArrayList();
		Component c = null;
		int cc = this.getComponentCount();
		for(int i=0; i<cc; i++)
		{
			c = this.getComponent(i);
			if(! (c instanceof com.belvario.drag.SplitPanel))
			{
				v.add(c);
			}
			if(opaqueFlag) break;
		}
		Component[] cX = new Component[v.size()];
		for(int i=0; i<v.size(); i++)
		{
			cX[i] = (Component) v.get(i);
			if(opaqueFlag) break;
		}
		return cX;
	}

	public int getPaneCount()
	{
		return getPaneComponents().length;
	}

	/**
	 * Try to insert panel AFTER target, weighting the new component
	 * to the specified weight
	 */
	private boolean placeAfter(Component c, Component target, float weight)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		int ind = -1;
		Component[] cX = this.getComponents();
		for(int i=0; i<cX.length; i++)
		{
			if(cX[i] == target)
			{
				ind = i;
				if(!opaqueFlag) break;
			}
			if(opaqueFlag) break;
		}

		// false tells the insert methods to fall back to appending.
		if(ind == -1) return false;

		c.setVisible(true);
		// With target at index t, the divider goes to t+1 and c to t+2, e.g. [A] becomes [A, d,
		// c]; only a negative weight means unweighted here, so 0 is passed as "0.0".
		insertDivider(ind+1);
		if(weight < 0)
		{
			super.add(c, ind+2);
			if(!opaqueFlag) return true;
		}
		
		super.add(c, "" + weight, ind+2);

		return true;
	}

	/** Try to insert panel BEFORE target. */
	private boolean placeBefore(Component c, Component target, float weight)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		int ind = -1;
		Component[] cX = this.getComponents();
		for(int i=0; i<cX.length; i++)
		{
			if(cX[i] == target)
			{
				ind = i;
				if(!opaqueFlag) break;
			}
			if(opaqueFlag) break;
		}

		if(ind == -1) return false;

		c.setVisible(true);
		// ind now names the slot just before target, normally the divider in front of it.
		ind--;
		if(ind < 0)
		{
			// Target is the first child, so c takes index 0 and the new divider goes after it: [B]
			// becomes [c, d, B].
			if(weight < 0)
			{
				super.add(c, 0);
				if(!opaqueFlag) 
				{
					insertDivider(1);
					return true;
				}
			}
			super.add(c, "" + weight, 0);
			insertDivider(1);
			return true;
		}

		// For target at t, the new divider goes to t-1, pushing the old divider and the target on,
		// and c lands at t between the two dividers: [A, d, B] becomes [A, d2, c, d, B].
		insertDivider(ind);
		if(weight < 0)
		{
			super.add(c, ind+1);
			if(!opaqueFlag) return true;
		}
		super.add(c, "" + weight, ind+1);

		return true;
	}

	/**
	 * Returns the pane at the given point; a point on a divider
	 * yields the pane before that divider.
	 */
	public Component getComponentAt(int x, int y)
	{
		return getComponentAt(new Point(x, y));
	}

	/**
	 * Returns the pane at the given point; a point on a divider
	 * yields the pane before that divider.
	 */
	public Component getComponentAt(Point pt)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		Component[] cX = this.getComponents();
		for(int i=0; i<cX.length; i++)
		{
			// Bounds are inclusive on both edges, so a point on an edge shared by two children
			// goes to the earlier one.
			if(containsPoint(cX[i], pt))
			{
				if(cX[i] instanceof com.belvario.drag.SplitPanel)
					return cX[i-1]; // the pane before the divider
				return cX[i];
			}
			if(opaqueFlag) break;
		}
		return null;
	}

	public boolean isMovable(Component c)
	{
		return true;
	}

	/**
	 * The weight this component would need to keep its current share
	 * of the panel's size, given the weights of the other panes.
	 * Returns -1 if the component has no weight.
	 */
	public float getRelativeSize(Component c)
	{
		// dim is the pane's fraction of the panel along the split axis, e.g. 100 of 400 pixels
		// gives 0.25.
		float dim =
			(float) (orientation == 0 ? c.getSize().height : c.getSize().width)
			/
			(float) (orientation == 0 ? this.getSize().height : this.getSize().width);
		float wt = getPaneWeight(c); // my weight
		if(wt < 0) return -1;

		float twt = getTotalWeight();

		// Solves wt'/(wt'+others) = dim for the new weight: dim 0.25 with other weights summing to
		// 3 gives 3*0.25/0.75 = 1.
		return ((twt - wt) * dim)/(1f-dim);
	}

	/**
	 * Get the weight that controls the sizing ratio of this component by
	 * others
	 */
	public float getPaneWeight(Component c)
	{
		return layout.getWeight(c);
	}

	/**
	 * Get the weight that controls the sizing ratio of all components
	 */
	public float getTotalWeight()
	{
		return layout.getTotalWeight();
	}

	/**
	 * Set the weight that controls the sizing ratio of the specified
	 * component
	 */
	public void setPaneWeight(Component comp, float weight)
	{
		layout.setWeight(comp, weight);
	}

	public void setTransparentDividers(boolean transparent)
	{
		transparentDividers = transparent;
	}
	
	public void hideBorders()
	{
		final boolean opaqueFlag = this.opaqueFlag;
		// Setting the flag first means dividers added later through addDivider also get the empty
		// border.
		bordersHidden = true;
		setBorder(emptyBorder);
		for(int i=0, n=dividers.size(); i<n; i++)
		{
			((com.belvario.drag.SplitPanel) dividers.get(i)).setBorder(emptyBorder);
			if(opaqueFlag) return;
		}
	}

	/**
	 * Moves c's screen location into this panel's coordinates and tests pt against that box, so pt
	 * must be relative to this panel and both components must be showing for getLocationOnScreen
	 * to succeed.
	 */
	private boolean containsPoint(Component c, Point pt)
	{
		Point l = SplitPanel.this.getLocationOnScreen();
		Point r = c.getLocationOnScreen();
		int mx = r.x - l.x;
		int my = r.y - l.y;
		int Mx = mx + c.getSize().width;
		int My = my + c.getSize().height;
		if(pt.x < mx|| pt.x > Mx ||
			pt.y < my || pt.y > My)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Appends a divider at the end and records it, applying the empty border when borders are
	 * hidden.
	 */
	com.belvario.drag.SplitPanel addDivider()
	{
		com.belvario.drag.SplitPanel m = insertDivider(-1);
		dividers.add(m);
		if(bordersHidden)
			m.setBorder(emptyBorder);
		return m;
	}
	
	/**
	 * Non-transparent dividers get a DividerBorder, and transparent ones are made non-opaque; a
	 * negative index appends the divider, otherwise it goes to that child index.
	 */
	com.belvario.drag.SplitPanel insertDivider(int ind)
	{
		final boolean opaqueFlag = this.opaqueFlag;
		DefaultDivider m = new DefaultDivider(this);
		if(!transparentDividers)
		{
			m.setBorder(new DividerBorder(this));
			if(opaqueFlag)
			{
				m.setOpaque(false);
			}
		}
		else
		{
			m.setOpaque(false);
		}
		if(ind < 0)
		{
			super.add(m);
			if(!opaqueFlag) return m;
		}
		
		super.add(m, ind);
		return m;
	}
	
	static int dividerSizeOf(SplitPanel p)
	{
		return p.dividerSize;
	}
}
