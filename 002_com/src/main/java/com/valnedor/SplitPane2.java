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
 * The <code>SplitPane</code> is a specialized <code>GradientPanel</code> which lays out 
 * its components either horizontally or vertically, separated by divider bars. 
 * A <code>SplitPane</code> can have nested <code>SplitPane</code>'s.
 */
class SplitPane2 extends GradientPanel {

    int _dividerSize;

    int _orientation;

    Vector _propertyChangeListeners = new Vector(); // of PropertyChangeListener

    Vector _components = new Vector();
    // used to keep track of whether the next pane is the first one;
    // every later pane gets a divider added before it.
    // See addPane(Component comp) below
    boolean _isFirstPane = true;

    boolean _isSplitBarTransparent = false;

    /**
     * Static, so it holds the pane most recently added through addPane on any SplitPane2 instance,
     * not just this one.
     */
    static Component _previousComp = null;

    /**
	 * Constructs a <code>SplitPane</code> with the specified
	 * {@link JSplitPane#HORIZONTAL_SPLIT} or {@link JSplitPane#VERTICAL_SPLIT} and divider size.
	 *
	 * @param orientation
	 * @param dividerSize
	 */
    SplitPane2(int orientation, int dividerSize) {
        super();
        setLayout(new DragTracker(orientation));
        if (orientation != JSplitPane.HORIZONTAL_SPLIT && orientation != JSplitPane.VERTICAL_SPLIT) {
            throw new IllegalArgumentException(
                    "orientation must be one of JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
        }
        _orientation = orientation;
        _dividerSize = dividerSize;
    }

    private void notifyAllListeners() {
        int size = _propertyChangeListeners.size();
        for (int i = 0; i < size; i++) {
            PropertyChangeListener dp = (PropertyChangeListener) _propertyChangeListeners.get(i);
            DockablePanel2 dockablePanel = dp instanceof DockablePanel2 ? (DockablePanel2) dp : null;
            // Each listener gets property "Container gone" with this pane as the old value and
            // null as the new value.
            dp.propertyChange(new PropertyChangeEvent(this, "Container gone", this, null));
        }
    }

    /**
	 * Registers a component that is a <code>PropertyChangeListener</code>. 
	 * Registered components are notified when this <code>SplitPane</code> 
	 * is removed from its parent.
	 *
	 * @param comp component to be registered
	 */
    void registerListener(Component comp) {
        // Components that are not PropertyChangeListeners are skipped without error.
        if (comp instanceof PropertyChangeListener) {
            PropertyChangeListener propertyChangeListener = (PropertyChangeListener) comp;
            _propertyChangeListeners.add(propertyChangeListener);
        }
    }

    /*
	 * Inserts the component together with a divider before the 
	 * given component.
	 */
    Component addComponent(Component comp, Component previousComponent) {
        // previousComponent must already be a child here, since the bar lookup below relies on the
        // new bar sitting right after comp.
        addComponentBefore(comp, previousComponent);
        registerListener(comp);
        // the divider bar listens to the mouse events that occur
        // in its associated component.
        int index = _components.lastIndexOf(previousComponent);
        _components.add(index, comp);
        SplitBar splitBar = getAssociatedBar(comp);
        splitBar.setAssociatedComponent(comp);
        comp.addMouseMotionListener(splitBar);
        comp.addMouseListener(splitBar);
        return comp;
    }

    private SplitBar getAssociatedBar(Component comp) {
        Component[] components = getComponents();
        // If comp is not a child, index stays at the length and the lookup below throws
        // ArrayIndexOutOfBoundsException.
        int index = components.length;
        for (int i = 0; i < components.length; i++) {
            if (comp == components[i]) {
                index = i;
                break;
            }
        }
        // the divider associated with a component directly follows it
        return (SplitBar) components[index + 1];
    }

    /*
	 * Adds a pane at the end. isFirstPane is used to determine whether 
	 * or not a divider should be added
	 */
    Component addPane(Component comp) {
        // Every pane after the first gets a divider appended before it, wired to the pane added
        // just before, so children alternate pane, bar, pane.
        if (!_isFirstPane) {
            SplitBar splitBar = createDivider();
            Component previousComp = (Component) _components.lastElement();
            splitBar.setAssociatedComponent(previousComp);
            previousComp.addMouseListener(splitBar);
            previousComp.addMouseMotionListener(splitBar);
        }
        // Cleared even when comp is null, so a later call still adds a divider.
        _isFirstPane = false;
        if (comp != null) {
            super.add(comp);
            _components.add(comp);
            _previousComp = comp; // save the previous added component
            registerListener(comp);
            return comp;
        }
        return null;
    }

    void detachComponent(Component comp) {
        removeComponent(comp);
    }

    private void removeLastComp() {
        Component[] components = getComponents();
        if (components.length > 0) {
            remove(components[components.length - 1]);
        }
    }

    /**
     * Returns true only when comp was the sole child and this pane was detached from its parent.
     * Removal alongside a divider returns false.
     */
    boolean removeComponent(Component comp) {
        boolean isRemoved = false;
        Component[] components = getComponents();
        boolean containComp = false;
        int compIndex = 0;
        for (int i = 0; i < components.length; i++) {
            if (components[i] == comp) {
                containComp = true;
                compIndex = i;
            }
        }
        if (containComp) {
            int compCount = getComponentCount();
            // The count matches the snapshot length because nothing was removed yet.
            switch(compCount) {
                case 1:
                    // the last component: remove it and detach
                    // this splitPane from its parent
                    super.remove(comp);
                    // Assumes a parent exists. A SplitPane2 parent removes this pane the same way,
                    // which can collapse empty ancestors in turn.
                    Container parentSplitPane = getParent();
                    if (parentSplitPane instanceof SplitPane2) {
                        ((SplitPane2) parentSplitPane).detachComponent(this);
                    } else {
                        parentSplitPane.remove(this);
                    }
                    notifyAllListeners();
                    isRemoved = true;
                    break;
                default:
                    // remove the component together with its divider
                    remove(comp);
                    // Indices come from the snapshot taken before removal, so they still name the
                    // original divider.
                    if (compIndex == 0) {
                        // the divider after the first component
                        remove(components[1]);
                    } else {
                        // the divider before the component
                        remove(components[compIndex - 1]);
                    }
                    break;
            }
            // Kept in step with the children so addComponent can find insertion points.
            _components.remove(comp);
        }
        return isRemoved;
    }

    private boolean addComponentAfter(Component newComp, Component previousComp) {
        Component[] components = getComponents();
        int compIndex = -1;
        for (int i = 0; i < components.length; i++) {
            if (components[i] == previousComp) {
                compIndex = i;
                break;
            }
        }
        if (compIndex < 0) {
            return false;
        }
        // Every child is removed and re-added because super.add and createDivider only append.
        // Example: [A, bar, B] after A gives [A, newBar, new, bar, B].
        for (int i = 0; i < components.length; i++) {
            // remove all components and add them back in the new order
            remove(components[i]);
        }
        for (int i = 0; i < components.length; i++) {
            super.add(components[i]);
            if (i == compIndex) {
                // add a divider, then the new comp right after the previous one
                createDivider();
                super.add(newComp);
            }
        }
        return true;
    }

    private boolean addComponentBefore(Component comp_new, Component comp_old) {
        Component[] components = getComponents();
        // find the index of the component to insert before
        int comp_oldIndex = -1;
        for (int i = 0; i < components.length; i++) {
            if (components[i] == comp_old) {
                comp_oldIndex = i;
                break;
            }
        }
        if (comp_oldIndex < 0) {
            return false;
        }
        // Same rebuild as addComponentAfter. Example: [A, bar, B] before B gives [A, bar, new,
        // newBar, B].
        for (int i = 0; i < components.length; i++) {
            remove(components[i]);
        }
        for (int i = 0; i < components.length; i++) {
            if (i == comp_oldIndex) {
                // now add in this new comp, followed by a divider
                super.add(comp_new);
                createDivider();
            }
            super.add(components[i]);
        }
        return true;
    }

    /**
	 * Returns the component at the specified point.
	 */
    @Override
    public Component getComponentAt(int x, int y) {
        // Delegates so both overloads map a divider hit to the pane before it.
        return getComponentAt(new Point(x, y));
    }

    /*
	 * Returns the component at the specified point. If the point is on
	 * a divider bar, the component before that divider is returned.
	 * 
	 * @param point the specified point
	 * @return the component at the specified point
	 */
    @Override
    public Component getComponentAt(Point point) {
        Component[] components = getComponents();
        boolean isInside = false;
        for (int i = 0; i < components.length; i++) {
            isInside = isPointInside(components[i], point);
            if (isInside) {
                // A divider belongs to the pane that precedes it.
                if (components[i] instanceof SplitBar) {
                    return components[i - 1];
                } else {
                    return components[i];
                }
            }
        }
        return null;
    }

    /*
	 * Checks whether the point, relative to this pane, lies within 
	 * the bounds of the component.
	 */
    private boolean isPointInside(Component comp, Point point) {
        // Both components must be showing; getLocationOnScreen throws
        // IllegalComponentStateException otherwise.
        Point dockContainerPos = getLocationOnScreen();
        Point compPos = comp.getLocationOnScreen();
        int relCompX = compPos.x - dockContainerPos.x;
        int relCompY = compPos.y - dockContainerPos.y;
        int compWidth = comp.getSize().width;
        int compHeight = comp.getSize().height;
        // Bounds are inclusive on both edges. A child at screen x 110 in a container at x 100 with
        // width 50 matches x from 10 to 60, so a shared edge hits the earlier child first.
        if (point.x < relCompX) {
            return false;
        }
        if (point.x > relCompX + compWidth) {
            return false;
        }
        if (point.y < relCompY) {
            return false;
        }
        if (point.y > relCompY + compHeight) {
            return false;
        }
        return true;
    }

    SplitBar createDivider() {
        SplitBar splitBar = new BasicSplitBar(this);
        // A transparent bar gets no border and is made non-opaque.
        if (!_isSplitBarTransparent) {
            splitBar.setBorder(SwingUtils.createRaisedBorder());
        } else {
            splitBar.setOpaque(false);
        }
        // Always appended at the end, so callers rely on call order to place it.
        super.add(splitBar);
        return splitBar;
    }
}
