/*
 * Stacks components along one axis with a resize handle between neighbours, keeping the
 * container's child order as content, handle, content, handle. The children vector tracks only the
 * content components, while the container also holds the handles; addComponent, addBefore and
 * removeComponent keep the two in step. Components that are PropertyChangeListeners are
 * registered. They receive a "Container gone" event when the last child leaves and the panel
 * detaches from its parent. Hit testing maps a point on a handle back to the component before it.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JSplitPane;

import com.belvario.drag.ResizeHandle;
import com.belvario.drag.WeightedLayout;

class SplitPanel2 extends DecoratedPanel {
  int orientation;
  Vector listeners = new Vector();
  Vector children = new Vector();
  int dividerSize;
  boolean firstAdd = true;
  boolean compact = false;
  /**
   * Static, so it is shared by every instance; addComponent ties the next handle to whichever
   * component was added last through it.
   */
  static Component lastComponent;

  SplitPanel2(int orientation, int dividerSize) {
    setLayout(new WeightedLayout(orientation));
    if(orientation!=JSplitPane.HORIZONTAL_SPLIT &&
       orientation!=JSplitPane.VERTICAL_SPLIT)
      throw new IllegalArgumentException("orientation must be one of JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
    this.orientation = orientation;
    this.dividerSize = dividerSize;
  }

  private void fireContainerGone() {
    for(int i = 0, n=listeners.size(); i<n; i++) {
      PropertyChangeListener l = (PropertyChangeListener)listeners.get(i);
      // Each listener gets the panel as both source and old value, with null as the new value.
      PropertyChangeEvent ev = new PropertyChangeEvent(this, "Container gone", this, null);
      DockablePanel dp = l instanceof DockablePanel ? (DockablePanel)l : null;
      l.propertyChange(ev);
    }
  }

  void registerListener(Component c) {
    if(c instanceof PropertyChangeListener) {
      PropertyChangeListener l = (PropertyChangeListener)c;
      listeners.add(l);
    }
  }

  Component addBefore(Component c, Component after) {
    insertBefore(c, after);
    registerListener(c);
    // after must already be in children, because its index there is where c goes; c then precedes
    // after in both lists.
    int ix = children.lastIndexOf(after);
    children.add(ix, c);

    // insertBefore placed a fresh handle right after c, so this finds that handle and binds it to
    // c.
    ResizeHandle rh = handlerFor(c);
    rh.setBaseComponent(c);
    c.addMouseMotionListener(rh);
    c.addMouseListener(rh);
    return c;
  }

  // the resize handle follows its component
  private ResizeHandle handlerFor(Component c) {
    Component[] comps = getComponents();
    int i = 0;
    for(; i<comps.length; i++) {
      if(c==comps[i]) break;
    }
    return (ResizeHandle)comps[i+1];
  }

  Component addComponent(Component c) {
    Object handler = null;
    // From the second call on, a handle is appended and tied to the previous component before c is
    // added, giving the order A, handle(A), B, handle(B).
    if(!firstAdd) {
      // add a handle.
      handler = createHandler();
      ((ResizeHandle)handler).setBaseComponent(lastComponent);
      lastComponent.addMouseListener((ResizeHandle)handler);
      lastComponent.addMouseMotionListener((ResizeHandle)handler);
    }
    firstAdd = false;
    // A null argument still gets the handle for the previous component, which is how a trailing
    // handle ends the row.
    if(c==null) return null;
    super.add(c);
    children.add(c);
    lastComponent = c;
    registerListener(c);
    return c;
  }

  void onChildRemoved(Component c) {
    removeComponent(c);
  }

  boolean removeComponent(Component c) {
    boolean removeLast = false;
    Component[] comps = getComponents();
    int ix = -1;
    boolean found = false;
    // There is no break, so if c appeared twice the last index would win.
    for(int i = 0; i<comps.length; i++) {
      if(comps[i]==c) {
        found = true;
        ix = i;
      }
    }
    if(!found) return removeLast;

    // c is the only component, so the whole panel goes away.
    if(children.size()==1) {
      // The panel leaves its parent too; a SplitPanel2 parent first runs its own removal for this
      // panel, which can cascade upward, and listeners hear of it only after the detach.
      super.remove(c);
      Container parent = getParent();
      if(parent instanceof SplitPanel2) {
        ((SplitPanel2)parent).onChildRemoved(this);
        if(DecoratedPanel.opaqueFlag)
          parent.remove(this);
      } else
        parent.remove(this);
      fireContainerGone();
      removeLast=true;
    } else {
    remove(c);
      // One handle goes with c: the one after it when c is first, otherwise the one before it, so
      // handles stay between components.
      if(ix==0) {
        remove(comps[1]);
        if(DecoratedPanel.opaqueFlag)
          remove(comps[ix-1]);
      } else {
        remove(comps[ix-1]);
    }
    }
    children.remove(c);
    return removeLast;
  }

  private boolean insertBefore(Component c, Component after) {
    Component[] comps = getComponents();
    int ix = -1; boolean found = false;
    for(int i = 0; i<comps.length; i++) {
      if(comps[i]==after) {
        found=true;
        ix = i;
        break;
      }
    }
    // If after is absent, nothing changes and false is returned.
    if(!found) return false;
    // Every child is removed and re-added in order so that c and a new handle can be spliced in
    // before after: [A, h, B] with c inserted before B becomes [A, h, c, h2, B].
    for(int i = 0; i<comps.length; i++)
      remove(comps[i]);
    for(int i = 0; i<comps.length; i++) {
      if(i==ix) {
        super.add(c);
        createHandler();
      }
      super.add(comps[i]);
    }
    return true;
  }

  public Component getComponentAt(int x, int y) {
    return getComponentAt(new Point(x, y));
  }

  public Component getComponentAt(Point location) {
    Component[] comps = getComponents();
    // Handles resolve to the component before them; the first match wins, so a point on a shared
    // edge maps to the earlier child.
    for(int i = 0; i<comps.length; i++)
      if(containsPoint(comps[i], location))
        return (comps[i] instanceof ResizeHandle ? comps[i-1] : comps[i]);
    return null;
  }

  private boolean containsPoint(Component c, Point p) {
    // Both locations are screen coordinates, so the panel and c must be showing; their difference
    // gives c's bounds in this panel's space.
    Point location = getLocationOnScreen();
    Point cLocation = c.getLocationOnScreen();
    int sx = cLocation.x-location.x;
    int sy = cLocation.y-location.y;
    int ex = sx+c.getSize().width;
    int ey = sy+c.getSize().height;
    // Edges are inclusive: a child at x 0 with width 100 matches x from 0 to 100.
    if(p.x>=sx&&p.x<=ex&&p.y>=sy&&p.y<=ey)
      return true;
    else return false;
  }

  ResizeHandle createHandler() {
    ResizeHandle rh = new SplitDivider(this);
    // Compact handles are transparent and borderless; otherwise a handle gets an inset border and
    // turns transparent only when DecoratedPanel.opaqueFlag is set.
    if(!compact) {
      rh.setBorder(SwingUtils.createInsetBorder());
      if(DecoratedPanel.opaqueFlag)
        rh.setOpaque(false);
    } else {
      rh.setOpaque(false);
    }
    // The handle always goes at the end of the container, so callers depend on the order of their
    // calls.
    super.add(rh);
    return rh;
  }
}
