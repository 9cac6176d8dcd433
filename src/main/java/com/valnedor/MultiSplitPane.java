/*
 * Lays out a row or column of panes with a split bar between each neighbouring pair, and hands
 * sizing to a DragTracker layout that keeps a weight for each pane. The container's children
 * alternate pane, bar, pane, and every add and remove path keeps that pattern. The _components
 * vector keeps the panes in order without bars. When the last pane is removed, the whole container
 * can detach itself from its parent and notify any panes that are PropertyChangeListeners.
 */
package com.valnedor;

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

import com.app.splitter.BaseSplitBar;
import com.app.splitter.DragTracker;

public class MultiSplitPane
    extends GradientPanel implements Orientable
{
    public static final int VERTICAL_SPLIT = JSplitPane.VERTICAL_SPLIT;
    public static final int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;
    
    /**
     * One shared empty border, used to strip borders from this pane and its bars in flat mode.
     */
    private static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

    private int _orientation;
    
    /**
     * Divider thickness from the constructor or setDividerSize; the shown code only stores and
     * returns it.
     */
    int _dividerSize;

    /**
     * Panes that implement PropertyChangeListener, collected by trackListener and told when this
     * container removes itself.
     */
    private Vector _propertyChangeListeners = new Vector();

    /**
     * Panes in display order with no bars, kept in step with the container's children by the add
     * and remove methods.
     */
    private Vector _components; 

    /**
     * Stays true until addPane runs once; while true, addPane adds no leading bar. It is reset
     * when the last pane is removed but the container stays in its parent.
     */
    private boolean _isFirstPane = true;
    
    private boolean _isSplitBarTransparent = false;

    /**
     * Layout manager built in init; it holds the per-pane weights that the weight methods read and
     * update.
     */
    private DragTracker _layout;

    /**
     * Only bars created through addSplitBar are recorded here, so setFlat can restyle them later.
     */
    private Vector _splitBars = new Vector();

    private boolean _isFlat;
    
    /**
     * When true, removing the last pane also removes this container from its parent.
     */
    private boolean _isRemoveFromParent = true;

    /**
     * Horizontal, with a divider value of 4.
     */
    public MultiSplitPane() 
    {
        this(true, 4);
    }

    public MultiSplitPane(boolean isHorisontal) 
    {
        this(isHorisontal, 4);
    }
    
    public MultiSplitPane(boolean isHorisontal, int dividerArea)
    {
        _components = new Vector();
        
        try
        {
            _isFlat = false;
            // The boolean always maps to one of the two JSplitPane constants, so the orientation
            // check in init cannot fail from here; the catch rethrows unchanged.
            init(isHorisontal ? HORIZONTAL_SPLIT : VERTICAL_SPLIT, dividerArea);
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }
    
    /**
     * The layout is created and installed before the orientation is checked, so an invalid value
     * throws only after setLayout has run.
     */
    private void init(int orientation, int dividerArea)
    {
        _layout = new DragTracker(orientation);
        
        try
        {
            setLayout(_layout);
            if (orientation != JSplitPane.HORIZONTAL_SPLIT && orientation != JSplitPane.VERTICAL_SPLIT) 
            {
                throw new IllegalArgumentException(
                        "orientation must be one of JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
            }
            _orientation = orientation;
            _dividerSize = dividerArea;
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }

 
    /**
     * Builds a new event for each listener, with property name "Container gone", this container as
     * old value and null as new value.
     */
    private void notifyAllListeners()
    {
        for (int i = 0, len = _propertyChangeListeners.size(); i < len; i++)
        {
            PropertyChangeListener pcl = (PropertyChangeListener) _propertyChangeListeners.get(i);
            PropertyChangeEvent pce = new PropertyChangeEvent(this, "Container gone", this, null);
            pcl.propertyChange(pce);
        }
    }

    /**
     * Duplicates are not filtered, so the same component can be recorded, and later notified, more
     * than once.
     */
    void trackListener(Component component)
    {
        if (component instanceof PropertyChangeListener)
        {
            _propertyChangeListeners.add((PropertyChangeListener) component);
        }
    }

    public Component addFirst(Component component)
    {
        return addFirst(component, -1f);
    }
    
    /**
     * The anchor is the first entry of _components. When there are no panes yet, the component is
     * simply appended with addPane.
     */
    public Component addFirst(Component component, float weight)
    {
        Component anchor = null;
        
        if(_components.size()>0)
            anchor = (Component)_components.get(0);
        
        if(anchor != null)
        {
            addPaneBefore(component, anchor, weight);
        }
        else
        {
            addPane(component, weight);
        }
        return component;
    }

    public Component addLast(Component component)
    {
        return addLast(component, -1f);
    }
    
    /**
     * Uses the container's children, not _components. For example, with children [A, bar, B],
     * lastIndex is 2 and the new pane goes after B; the bar check steps back one if a bar ends the
     * list.
     */
    public Component addLast(Component component, float weight)
    {
        Component[] comps = getComponents();
        int lastIndex = comps.length - 1;

        if (lastIndex < 0) 
        {
            return addPane(component, weight);
        }
            
        
        Component lastComp = comps[lastIndex];
        if (lastComp instanceof BaseSplitBar) 
        {
            lastIndex--; // This will never be <0, since we have one panel!
        }
        
        return addPaneAfter(component, comps[lastIndex], weight);
    }

    public Component addPaneAfter(Component component, Component anchor)
    {
        return addPaneAfter(component, anchor, -1f);
    }
    /**
     * If the anchor is not a child, the component is appended with addPane, which drops the given
     * weight. Otherwise it goes into _components right after the anchor's last occurrence.
     */
    public Component addPaneAfter(Component component, Component anchor, float weight)
    {
        boolean isAdded = addComponentAfter(component, anchor, weight);
        trackListener(component);
        if (!isAdded)
        {
            addPane(component);
        }
        else
        {
            int index = _components.lastIndexOf(anchor);
            _components.add(index + 1, component);
        }
        return component;
    }

    public Component addPaneBefore(Component component, Component anchor)
    {
        return addPaneBefore(component, anchor, -1f);
    }
    
    /**
     * If the anchor is not found, the pane is appended with its weight kept. Otherwise it goes
     * into _components at the anchor's position, which pushes the anchor back one.
     */
    public Component addPaneBefore(Component component, Component anchor, float weight)
    {
        boolean isAdded = addComponentBefore(component, anchor, weight);
        trackListener(component);
        if (!isAdded)
        {
            addPane(component, weight);
        }
        else
        {
            int index = _components.lastIndexOf(anchor);
            _components.add(index, component);
        }
        return component;
    }

    public Component addPane(Component component)
    {
        return addPane(component, -1f);
    }
    
    /**
     * A weight of zero or less adds the pane with no constraint. A positive weight is passed to
     * the layout as its decimal string, so 0.5f becomes "0.5".
     */
    public Component addPane(Component component, float weight)
    {
        
        // Panes are hidden by removePaneComponent, so a pane added again must be made visible.
        component.setVisible(true);
        // Every pane after the first one is preceded by a divider
        if (!_isFirstPane)
        {
            addSplitBar();
        }

        _isFirstPane = false;

        if (weight <= 0)
        {
            super.add(component);
        }
        else
        {
            super.add(Float.toString(weight), component);
        }
        _components.add(component);
        trackListener(component);
        return component;
    }

    public void setRemoveFromParent(boolean b)
    {
       _isRemoveFromParent = b; 
    }
    
    public boolean isRemoveFromParent()
    {
        return _isRemoveFromParent;
    }
    
    public void removePane(Component component)
    {    
        removePaneComponent(component);
    }
    
    /**
     * Returns true only when the last pane was removed and the container took itself out of its
     * parent. The component is hidden before the search, so it is hidden even if it is not a
     * child.
     */
    boolean removePaneComponent(Component component)
    {
        boolean isRemoved = false;
       
        component.setVisible(false);
        
        Component[] comps = getComponents();
        int index = 0;
        boolean found = false;
        
        for (int i = 0; i < comps.length; i++)
        {
            if (comps[i] == component)
            {
                found = true;
                index = i;
                break;
            }
        }
       
        if (!found)
        {
            return isRemoved;
        }

        // The count includes bars, so it is 1 only when a single pane is left and no bar remains.
        int count = getComponentCount();
        
        
        if (count == 1)
        {
            if(_isRemoveFromParent)
            {
                super.remove(component);              
                Container parent = getParent();
                // If the parent is another MultiSplitPane, the empty container is removed through
                // removePane, so nested empty panes collapse upward.
                if(parent instanceof MultiSplitPane)
                    ((MultiSplitPane)parent).removePane(this);
                else if (parent != null)
                    parent.remove(this);
                
                notifyAllListeners();
                isRemoved = true;
            }
            else
            {
                super.remove(component);
                // Lets the next addPane start without a leading bar.
                _isFirstPane= true;
            }
        }
        else
        {
            // comps is a snapshot taken before removal, so its indexes still name the original
            // neighbours. With [A, bar1, B, bar2, C], removing C at index 4 also removes bar2 at
            // 3, and removing A at 0 removes bar1 at 1.
            remove(component);
            // Also remove the divider that belonged to the pane
            if (index == 0)
            {
                remove(comps[1]);
            } 
            else
            {
                remove(comps[index - 1]);
            }
        }

        _components.remove(component);
        
        return isRemoved;
    }
   
    public void setDividerSize(int aValue)
    {
        _dividerSize = aValue;
    }
    public int getDividerSize()
    {
        return _dividerSize;
    }
    
    @Override
    public int getOrientation() 
    {
        return _orientation;
    }

    /**
     * Neighbours are found among getPanes, which are the children minus bars. Returns null when
     * the component is absent or first.
     */
    public Component getPrevious(Component component)
    {
        boolean found = false;
        int index = 0;
        Component[] comps = getPanes();
        int len = comps.length;

        for (int i = 0; i < len; i++)
        {
            if (comps[i] == component)
            {
                found = true;
                index = i;
                break;
            }
        }
        if (!found || index == 0)
        {
            return null;
        }
        return comps[index - 1];
    }

    /**
     * Returns null when the component is absent or last.
     */
    public Component getNext(Component component)
    {
        boolean found = false;
        int index = 0;
        Component[] comps = getPanes();
        int len = comps.length;

        for (int i = 0; i < len; i++)
        {
            if (comps[i] == component)
            {
                found = true;
                index = i;
                break;
            }
        }
        if (!found || index == len - 1)
        {
            return null;
        }
        return comps[index + 1];
    }

    /**
     * Scans the children in order and skips every BaseSplitBar, so the result follows on-screen
     * order.
     */
    public Component[] getPanes()
    {
        ArrayList panes = new ArrayList();
        for (int i = 0, len = this.getComponentCount(); i < len; i++)
        {
            Component comp = getComponent(i);
            if (!(comp instanceof BaseSplitBar))
            {
                panes.add(comp);
            }
        }
        Component[] returnPanes = new Component[panes.size()];
        for (int i=0; i < panes.size(); i++)
        {
            returnPanes[i] = (Component) panes.get(i);
        }
        return returnPanes;
    }

    public int getPaneCount()
    {
        return this.getPanes().length;
    }

    /**
     * Puts a bar right after the anchor and the pane after that bar. With [A, bar, B] and anchor B
     * at 2, the bar goes to 3 and the pane to 4. Only a negative weight skips the constraint here,
     * so 0 is passed as "0.0".
     */
    private boolean addComponentAfter(Component component, Component anchor, float weight)
    {
        boolean found = false;
        int anchorIndex = -1;
        Component[] components = this.getComponents();
        for (int componentIndex = 0; componentIndex < components.length; componentIndex++)
        {
            Component currentComponent = components[componentIndex];
            if (currentComponent == anchor)
            {
                found = true;
                anchorIndex = componentIndex;
                break;
            }
        }
        if (!found)
        {
            return false;
        } 
        else
        {
            component.setVisible(true);
            this.insertSplitBar(anchorIndex + 1);

            if (weight < 0)
            {
                super.add(component, anchorIndex + 2);
            } 
            else
            {
                super.add(component, Float.toString(weight), anchorIndex + 2);
            }
            return true;
        }
    }

    private boolean addComponentBefore(Component component, Component anchor, float weight)
    {
        boolean found = false;
        int anchorIndex = -1;
        Component[] components = this.getComponents();
        for (int componentIndex = 0; componentIndex < components.length; componentIndex++)
        {
            Component currentComponent = components[componentIndex];
            if (currentComponent == anchor)
            {
                found = true;
                anchorIndex = componentIndex;
                break;
            }
        }
        if (!found)
        {
            return false;
        } 
        else
        {
            component.setVisible(true);
            
            // -1 to shift one down to put the component and
            // bar at the exact anchor index
            if (anchorIndex - 1 < 0)
            {
                if (weight < 0)
                {
                    super.add(component, 0);
                } 
                else
                {
                    super.add(component, Float.toString(weight), 0);
                }
                insertSplitBar(1);
            }
            else
            {
                // Insert the bar one position before the anchor index
                // so the existing components are moved up
                insertSplitBar(anchorIndex - 1);
    
                // Add the component where the anchor was
                if (weight < 0)
                {
                    super.add(component, anchorIndex);
                } 
                else
                {
                    super.add(component, Float.toString(weight), anchorIndex);
                }

            }
            return true;
        }
    }
    
    @Override
    public Component getComponentAt(int x, int y) 
    {
        return getComponentAt(new Point(x, y));
    }
    
    /**
     * Checks children in order, with inclusive edges, so a point on a shared edge matches the
     * earlier child. A hit on a bar returns the pane before it; bars are never at index 0, so cx -
     * 1 is a valid index.
     */
    @Override
    public Component getComponentAt(Point invokingPoint) 
    {
        Component[] components = getComponents();
        
        for (int cx = 0; cx < components.length; cx++) 
        {
            if (isPointInside(components[cx], invokingPoint)) 
            {
                if (components[cx] instanceof BaseSplitBar) 
                {
                    // return the component before the splitter
                    return components[cx - 1];
                } 
                
                return components[cx];
            }
        }
        // else we didn't find anything
        return null;
    }
    
    public boolean isDroppable(Component pane)
    {
        return true;
    }
    
    /**
     * ratio is the pane's share of the container along the split axis. The result is the weight
     * that would give the pane that share against the other panes' total. For example, with total
     * 3, pane weight 1 and a share of 0.5: (3 - 1) * 0.5 / 0.5 = 2. A pane with negative weight
     * yields -1.
     */
    public float getCurrentWeight(Component pane)
    {
        int size;
        int containerSize;
        
        if (_orientation == JSplitPane.VERTICAL_SPLIT)
        {
            size = pane.getSize().height;
        }
        else
        {
            size = pane.getSize().width;
        }
        
        if (_orientation == JSplitPane.VERTICAL_SPLIT)
        {
            containerSize = getSize().height;
        }
        else
        {
            containerSize = getSize().width;
        }
        
        float ratio = (float) size / (float) containerSize;
        float weight = getWeight(pane);
        return weight < 0 ? -1f : (getTotalWeight() - weight) * ratio/ (1f - ratio);
    }

    public float getWeight(Component pane)
    {
        return _layout.getWeight(pane);
    }

    public float getTotalWeight()
    {
        return _layout.getTotalWeight();
    }

    public void updateWeight(Component pane, float weight)
    {
        _layout.updateWeight(pane, weight);
    }

    /**
     * Affects existing bars in _splitBars, and later bars made by addSplitBar read _isFlat. Bars
     * inserted by addPaneBefore or addPaneAfter are not in that list and keep their borders.
     */
    public void setFlat()
    {
        _isFlat = true;
        this.setBorder(EMPTY_BORDER);

        for (int i = 0; i < this._splitBars.size(); i++)
        {
            ((BaseSplitBar) _splitBars.get(i)).setBorder(EMPTY_BORDER);
        }
    }

    /**
     * Converts both screen locations into this container's coordinates, so the point must be
     * relative to this container. getLocationOnScreen throws IllegalComponentStateException unless
     * both components are showing.
     */
    private boolean isPointInside(Component component, Point invokingPoint) 
    {
        Point thisPnt = this.getLocationOnScreen();
        Point compPoint = component.getLocationOnScreen();
        int compX = compPoint.x - thisPnt.x;
        int compY = compPoint.y - thisPnt.y;
        int rightX = compX + component.getSize().width;
        int bottomY = compY + component.getSize().height;
        
        if (invokingPoint.x < compX) return false;
        if (invokingPoint.x > rightX) return false;
        if (invokingPoint.y < compY) return false;
        if (invokingPoint.y > bottomY) return false;

        return true;
    }
    
    /**
     * Appends the bar at the end of the children and records it, for addPane's use.
     */
    BaseSplitBar addSplitBar()
    {
        BaseSplitBar splitBar = this.insertSplitBar(-1);
        _splitBars.add(splitBar);
        if (_isFlat)
        {
            splitBar.setBorder(EMPTY_BORDER);
        }
        return splitBar;
    }

    /**
     * A negative anchor appends the bar. Otherwise it is inserted at that child index and shifts
     * later children up. The bar is not recorded in _splitBars.
     */
    BaseSplitBar insertSplitBar(int anchor)
    {
        BaseSplitBar splitBar = new DefaultSplitBar(this);

        // Transparent bars get no DividerBorder. The setting affects only bars created after it
        // changes.
        if(_isSplitBarTransparent)
        {
            splitBar.setOpaque(false);
        }
        else
        {
            splitBar.setBorder(new com.belvario.DividerBorder(this));
        }

        if (anchor < 0)
        {
            super.add(splitBar);
        } 
        else
        {
            super.add(splitBar, anchor);
        }
        return splitBar;
    }
    
    public void setDividerTransparent(boolean b)
    {
        _isSplitBarTransparent = b;
    }
}
