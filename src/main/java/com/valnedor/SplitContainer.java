package com.valnedor;

import com.app.splitter.DragTracker;
import com.app.splitter.SplitBar;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.JSplitPane;

/**
 * A container on the outside of all splits.  This holds all of the panels associated with 
 * a split.
 * 
 * We really make a distinction here between a panel and a pane.  A 
 * panel is a DockingPanl, while a pane is a component in this panel.  
 * Multiple panes are separated by split bars.  There is a split bar
 * between any two panes.
 * 
 * We keep listeners in this container, and we keep components in
 * this pane, and we also keep the split bars.  
 * 
 * Do not make this public.
 *
 */
class SplitContainer extends GradientPanel {

    int _dividerSize;
    int _orientation;
    Vector _propertyChangeListeners = new Vector();
    Vector _components = new Vector();
    boolean _isFirstPane = true;
    boolean _isSplitBarTransparent = false;
    /**
     * The pane last added through addPane to this SplitContainer.
     */
    Component _previousComp;

    SplitContainer(int orientation, int dividerSize) {

        try {
            // The layout is set before the orientation check, so a bad value still throws
            // IllegalArgumentException here.
            setLayout(new DragTracker(orientation));

            switch (orientation) {
                case JSplitPane.HORIZONTAL_SPLIT:
                case JSplitPane.VERTICAL_SPLIT:
                    break;
                default:
                    throw new IllegalArgumentException("orientation must be one of" +
                    		" JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
            }
            this._orientation = orientation;
           
            _dividerSize = dividerSize;

        } catch (IllegalArgumentException re) {

            throw re;
        }
    }
    
    // When a container in removed, we have to notify any listeners.  This occures 
    // after the removal process is complete.
    private void notifyAllListeners() {

        // If anyone is listening, pass off the event to them.
        for (int i = 0, length = _propertyChangeListeners.size(); i < length; i++) {

            ((PropertyChangeListener) _propertyChangeListeners.get(i)).propertyChange(
                    new PropertyChangeEvent(
                    this,
                    "Container gone",
                    this,
                    null));
        }
        
    }

    
    void addListener(Component comp) {
     
        try {
            
            // Components that do not listen for property changes are skipped without error.
            if (!(comp instanceof PropertyChangeListener)) { return; }
        
            _propertyChangeListeners.add((PropertyChangeListener)comp);
        
        } catch (IllegalArgumentException e) {
                
            throw e;
        }  
        
    }
        
    Component addComponent(Component component, Component compToAddAfter) {

        try {

            addComponentBefore(component, compToAddAfter);

            // Add any listeners if we have them.
            addListener(component);

            // Insert the comp into our list of comps, before compToAddAfter.
            int index = _components.lastIndexOf(compToAddAfter);
            // Keeps _components in the same order as the children, with component placed before
            // compToAddAfter.
            _components.add(index, component);
         
            // addComponentBefore put the new bar right after component, so this lookup finds that
            // bar.
            SplitBar splitBar = getAssociatedBar(component);

            splitBar.setAssociatedComponent(component);

            component.addMouseMotionListener(splitBar);
            component.addMouseListener(splitBar);

            return component;

        } catch (IllegalArgumentException re) {

            throw re;
        }


    }

    private SplitBar getAssociatedBar(Component comp) {
        
        // Find the split bar associated with this comp.
        Component[] comps = getComponents();

        for (int i = 0; i < comps.length; i++) {

            if (comps[i] == comp) {

                // Children alternate pane, bar, pane, so the bar tied to a pane is the child right
                // after it.
                return (SplitBar) comps[i + 1];
            }

        }
        // Never happen.
        return (SplitBar)null;
    }
    
    // Add a given component.
    Component addPane(Component comp) {

        if (!_isFirstPane && _previousComp != null) {

            // the previous added comp.  Since there is no guarantee
            // that this comp will be the last comp, we have to hold
            // on to the one that was last added.
            SplitBar splitBar = createSplitBar();
            // Every pane but the first gets a bar ahead of it, and that bar drags the pane added
            // before it.
            splitBar.setAssociatedComponent(_previousComp);

            _previousComp.addMouseListener(splitBar);
            _previousComp.addMouseMotionListener(splitBar);
        }

        // Cleared before the null check, so a later call still adds a bar. A null call adds no pane
        // but a trailing bar for the last pane (RowHeader ends with one); a null first call adds
        // neither, and the next real pane is still taken as the first.
        _isFirstPane = false;

        if (comp == null) { return null; }
        
        super.add(comp);
        _components.add(comp);
        _previousComp = comp;
        addListener(comp);

        return comp;
    }
    
    void removePane(Component comp) {
        
        removeComponent(comp);
    }
    
    // Remove the last component.
    private void removeLastComp() {
       
        Component[] comps = getComponents();
        
        try{
	        if (comps.length > 0) {
	            // The last child may be a split bar as well as a pane; nothing happens when empty.
	            remove(comps[comps.length - 1]);
	        }
	        
        } catch (IllegalArgumentException ex) {
        		throw ex;
        }
    }
    
    // Returns true only when the last comp was removed and this container
    // went away with it.
    boolean removeComponent(Component comp) {

        Component[] comps = getComponents();

        boolean foundThis = false;
        int removeIndex = 0;

        for (int i = 0; i < comps.length; i++) {

            if (comps[i] == comp) {

                foundThis = true;
                removeIndex = i;
                break;
            }
        }

        // If no match found, then we are done right here.
        if (!foundThis) { return false; }

        boolean removedAll = false;
        int numComps = getComponentCount();

        // The count includes split bars, so one means only comp is left and this whole container
        // is taken out of its parent; a parent SplitContainer may in turn collapse itself the same
        // way.
        if (numComps == 1) {

            super.remove(comp);
            Container parent = getParent();
            
            if (parent instanceof SplitContainer) {
                
                SplitContainer dc = (SplitContainer)parent;
                dc.removePane(this);
            
            } else if (parent != null) {            
            
                // This is an enabler -- if we get down to one
                // component, then we have to remove the whole
                // thing.
                parent.remove(this);
            }
            
            // Runs after this container has left its parent; each listener gets "Container gone"
            // with this as old value and null as new.
            notifyAllListeners();
            removedAll = true;

        } else {

            remove(comp);

            // Also remove the split bar next to the comp.
            if (removeIndex == 0) {

                // The first pane has no bar before it, so the bar after it goes; any other pane
                // loses the bar before it. With [A, bar1, B, bar2, C], removing A drops bar1 and
                // removing C drops bar2.
                remove(comps[1]);

            } else {

                remove(comps[removeIndex - 1]);

            }

        }

        _components.remove(comp);
        return removedAll;
    }
    
    private boolean addComponentAfter(Component toAddComp, Component compToAddAfter) {

        // Components already there.
        Component[] comps = getComponents();

        int insertIndex = -1;

        // Find out the index where to insert.
        for (int i = 0; i < comps.length; i++) {

            Component comp = comps[i];

            if (comp == compToAddAfter) { insertIndex = i; break;}
        }

        if (insertIndex < 0) { return false; }
        
        // Remove everything.
        int sz = comps.length;
        
        for (int i = 0; i < sz; i++) {            
        
            remove(comps[i]);           
        }
        
        // Now re-add, with a new split bar and the new comp after the insert point.
        for (int i = 0; i < sz; i++) {

            // Inserting X after A in [A, bar, B] gives [A, bar2, X, bar, B].
            super.add(comps[i]);

            if (i == insertIndex) {

                createSplitBar();
                super.add(toAddComp);
            }
        }

        return true;
    }

    // Adds the comp, followed by a new split bar, before the given component.
    private boolean addComponentBefore(Component toAddComp, 
                                       Component compToAddBefore) {

        // Components already there.
        Component[] comps = getComponents();

        int insertIndex = -1;
        
        for (int i = 0; i < comps.length; i++) {

            Component comp = comps[i];

            if (comp == compToAddBefore) { insertIndex = i; break; }

        }

        if (insertIndex < 0) { return false; }
        
        // Remove everything.
        int sz = comps.length;
        
        for (int i = 0; i < sz; i++) {            
        
            remove(comps[i]);           
        }
        
        // Now re-add.
        boolean addedTheDotHumInsertDot = false;
        sz = comps.length;

        for (int i = 0; i < sz; i++) {

            if (i == insertIndex) {

                // Everything is removed and re-added so the new comp and its bar land just before
                // compToAddBefore: inserting X before B in [A, bar, B] gives [A, bar, X, bar2, B].
                super.add(toAddComp);
                createSplitBar();

                addedTheDotHumInsertDot = true;
            }

            super.add(comps[i]);
        }

        return addedTheDotHumInsertDot;
    }

    @Override
    public Component getComponentAt(int x, int y) {
        
        return getComponentAt(new Point(x, y));
    }
    
    @Override
    public Component getComponentAt(Point point) {

        Component[] comps = getComponents();

        for (int i = 0; i < comps.length; i++) {

            boolean inside = isPointInside(comps[i], point);
                      
            if (inside) {

                // If this is a split bar, then return the comp before it.
                if (comps[i] instanceof SplitBar) {

                    // Bars always follow a pane in the child order, so a hit on a bar reports the
                    // pane before it.
                    return comps[i - 1];
                }

                return comps[i];

            }

        }
     
        return null;
    }

    private boolean isPointInside(Component comp, Point p) {

        // All points we get are all relative to this frame.
        Point framePos = getLocationOnScreen();

        // Now compute the location of this comp relative to the
        // parent.
        Point compPos = comp.getLocationOnScreen();
        compPos.x = compPos.x - framePos.x;
        compPos.y = compPos.y - framePos.y;

        // Find x range.
        int minX = compPos.x;
        int maxX = minX + comp.getSize().width;

        // Find y range.
        int minY = compPos.y;
        int maxY = minY + comp.getSize().height;


        // Edges are inclusive, so on a shared edge the earlier child wins. With this container at
        // screen x 100 and a comp at 130 of width 20, x from 30 to 50 hits.
        if (p.x < minX) { return false; }

        if (p.x > maxX) { return false; }

        if (p.y < minY) { return false; }

        if (p.y > maxY) { return false; }


        return true;
    }

    SplitBar createSplitBar() {

        SplitBar splitBar = new DefaultSplitBar(this);

        if (!_isSplitBarTransparent) {

            splitBar.setBorder(SwingUtils.createRaisedBorder());
        }
        else {

            splitBar.setOpaque(false);
        }


        // Appended at the end of the children; callers rely on this to place it right after a
        // pane.
        super.add(splitBar);     

        return splitBar;

    }

}
