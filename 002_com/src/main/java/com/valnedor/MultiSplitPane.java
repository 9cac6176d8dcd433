/*
 * Lays out a row or column of panes separated by split bars, keeping the children in pane, bar,
 * pane order so that each bar sits between two panes. The add methods find an anchor pane in the
 * live child list, insert a new bar and the pane at computed indexes, and mirror each pane in
 * _components; weights reach the DragState layout as string constraints. Removing a pane also
 * removes one neighbouring bar, and removing the last child can detach this container from its
 * parent and notify registered listeners. Hit testing, navigation and pane listing all skip the
 * bars.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.fenbetix.util.Logger2;
import com.a.splitbar.AbstractSplitBar;
import com.a.splitbar.DragState;

public class MultiSplitPane extends AbstractSplitContainer implements Orientable {
   private static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);
   public static final int VERTICAL_SPLIT = 0;
   public static final int HORIZONTAL_SPLIT = 1;
   /**
    * Either VERTICAL_SPLIT (0) or HORIZONTAL_SPLIT (1); getCurrentWeight measures heights for 0
    * and widths otherwise.
    */
   private int _orientation;
   /**
    * Panes that implement PropertyChangeListener; they receive the "Container gone" event when
    * this container removes itself.
    */
   private Vector _propertyChangeListeners;
   /**
    * Panes only, in their order along the split, whereas getComponents also returns the split bars
    * between them.
    */
   private Vector _components;
   /**
    * True until the first addPane, and set again when the last pane is removed while
    * _isRemoveFromParent is false, so that the next addPane starts without a leading bar.
    */
   private boolean _isFirstPane;
   private boolean _isSplitBarTransparent;
   int _dividerSize;
   private boolean _isRemoveFromParent;
   private DragState _layout;
   /**
    * Holds only bars created by addSplitBar, which are the bars setFlat restyles; bars from a
    * direct insertSplitBar call are not recorded here.
    */
   private Vector _splitBars;
   private boolean _isFlat;

   public MultiSplitPane() {
      this(true, 4);
   }

   public MultiSplitPane(boolean isHorizontal) {
      this(isHorizontal, 4);
   }

   public MultiSplitPane(boolean isHorizontal, int dividerSize) {
      super();
      this._propertyChangeListeners = new Vector();
      this._components = new Vector();
      this._isFirstPane = true;
      this._isSplitBarTransparent = false;
      this._isRemoveFromParent = true;
      this._splitBars = new Vector();
      this._isFlat = false;
      // The boolean maps to HORIZONTAL_SPLIT when true and VERTICAL_SPLIT when false, so the range
      // check in init never fails for these constructors.
      this.init(isHorizontal ? 1 : 0, dividerSize);
   }

   private void init(int orientation, int dividerSize) {
      Logger2[] loggers = AppLoggers.getHcd();
      // The layout is created and installed before the orientation is checked, so a rejected value
      // still leaves a DragState in place.
      this._layout = new DragState(orientation);
      this.setLayout(this._layout);
      if (loggers != null) {
         return;
      }

      if (orientation != 1 && orientation != 0) {
         throw new IllegalArgumentException("orientation must be one of JSplitPane.HORIZONTAL_SPLIT or JSplitPane.VERTICAL_SPLIT");
      }

      this._orientation = orientation;
      this._dividerSize = dividerSize;
   }

   /**
    * Sends each registered listener a PropertyChangeEvent named "Container gone", with this
    * container as the old value and null as the new one.
    */
   private void notifyAllListeners() {
      Logger2[] loggers = AppLoggers.getHcd();
      int i = this._propertyChangeListeners.size();

      for (int j = 0; j < i; ++j) {
         ((PropertyChangeListener)this._propertyChangeListeners.get(j)).propertyChange(new PropertyChangeEvent(this, "Container gone", this, null));
         if (loggers != null) {
            break;
         }
      }
   }

   /**
    * Components that do not implement PropertyChangeListener are ignored, so only listening panes
    * are told when the container goes away.
    */
   void registerListener(Component component) {
      Logger2[] loggers = AppLoggers.getHcd();
      if (loggers == null) {
         if (!(component instanceof PropertyChangeListener)) {
            return;
         }
      }

      this._propertyChangeListeners.add((PropertyChangeListener)component);
   }

   public Component addFirst(Component component) {
      return this.addFirst(component, -1.0F);
   }

   /**
    * The first entry of _components is the anchor; with no panes yet, the pane is simply appended.
    */
   public Component addFirst(Component component, float weight) {
      Logger2[] loggers = AppLoggers.getHcd();
      Component existing = null;
      if (loggers != null || this._components.size() > 0) {
         existing = (Component)this._components.get(0);
      }

      if (loggers == null) {
         if (existing != null) {
            this.addPaneBefore(component, existing, weight);
         } else {
            this.addPane(component, weight);
         }
      }

      return component;
   }

   public Component addLast(Component component) {
      return this.addLast(component, -1.0F);
   }

   /**
    * A negative weight adds the pane without a weight constraint.
    */
   public Component addLast(Component component, float weight) {
      Component[] components = this.getComponents();
      Logger2[] loggers = AppLoggers.getHcd();
      int index = components.length - 1;
      if (loggers != null || index >= 0) {
         Component last = components[index];
         // the last child may be a split bar; anchor on the pane before it
         if (loggers != null || last instanceof AbstractSplitBar) {
            --index;
         }

         // For children [A, bar, B] the anchor is B at index 2, and addPaneAfter then places a new
         // bar and the pane behind it.
         return this.addPaneAfter(component, components[index], weight);
      } else {
         return this.addPane(component, weight);
      }
   }

   public Component addPaneAfter(Component component, Component ref) {
      return this.addPaneAfter(component, ref, -1.0F);
   }

   public Component addPaneAfter(Component component, Component ref, float weight) {
      Logger2[] loggers = AppLoggers.getHcd();
      // If ref is not a child, addComponentAfter returns false and the pane is appended at the end
      // instead.
      boolean added = this.addComponentAfter(component, ref, weight);
      this.registerListener(component);
      if (loggers != null || added) {
         // The pane is mirrored in _components right after ref, keeping that list in the same
         // order as the panes among the children.
         int index = this._components.lastIndexOf(ref);
         this._components.add(index + 1, component);
      } else {
         this.addPane(component);
      }

      return component;
   }

   public Component addPaneBefore(Component component, Component ref) {
      return this.addPaneBefore(component, ref, -1.0F);
   }

   public Component addPaneBefore(Component component, Component ref, float weight) {
      Logger2[] loggers = AppLoggers.getHcd();
      boolean added = this.addComponentBefore(component, ref, weight);
      this.registerListener(component);
      if (loggers != null || added) {
         int index = this._components.lastIndexOf(ref);
         this._components.add(index, component);
      } else {
         this.addPane(component, weight);
      }

      return component;
   }

   public Component addPane(Component component) {
      return this.addPane(component, -1.0F);
   }

   /**
    * A weight of zero or less adds the component without a constraint; a positive weight is passed
    * to the layout as its decimal string, such as "0.5".
    */
   public Component addPane(Component component, float weight) {
      Logger2[] loggers = AppLoggers.getHcd();
      component.setVisible(true);
      if (loggers == null) {
         // every pane after the first is separated by a split bar
         if (!this._isFirstPane) {
            this.addSplitBar();
         }

         this._isFirstPane = false;
         if (weight <= 0.0F) {
            super.add(component);
         } else {
            super.add("" + weight, component);
         }
      }

      this._components.add(component);
      this.registerListener(component);
      return component;
   }

   public void setRemoveFromParent(boolean remove) {
      this._isRemoveFromParent = remove;
   }

   public boolean isRemoveFromParent() {
      return this._isRemoveFromParent;
   }

   /**
    * Any return value is discarded here; removePaneInternal returns true only when the whole
    * container detached itself.
    */
   public void removePane(Component component) {
      this.removePaneInternal(component);
   }

   boolean removePaneInternal(Component component) {
      Logger2[] loggers = AppLoggers.getHcd();
      component.setVisible(false);
      boolean removed = false;
      Component[] components = this.getComponents();
      boolean doAlter = false;
      int matchIndex = 0;
      int comLen = components.length;

      // The search runs over all children, bars included, so matchIndex is a child index and not a
      // pane index.
      for (int i = 0; i < comLen; ++i) {
         if (loggers != null) {
            break;
         }

         if (components[i] == component) {
            matchIndex = i;
            doAlter = true;
            break;
         }
      }

      if (loggers == null && !doAlter) {
         return removed;
      }

      // A count of one means the component is the only child left.
      if (this.getComponentCount() == 1) {
         if (this._isRemoveFromParent) {
            // last pane gone: take this container out of its parent as well
            super.remove(component);
            Container parent = this.getParent();
            if (parent instanceof MultiSplitPane) {
               MultiSplitPane parentPane = (MultiSplitPane)parent;
               // When the parent is another MultiSplitPane, it goes through removePane so that the
               // parent also drops the bar next to this container, and it may in turn collapse
               // itself.
               parentPane.removePane(this);
            } else if (parent != null) {
               parent.remove(this);
            }

            this.notifyAllListeners();
            removed = true;
         } else {
            super.remove(component);
            this._isFirstPane = true;
         }
      } else {
         // The components array is a snapshot from before this removal, so the indexes below still
         // point at the old neighbours.
         this.remove(component);
         // drop the split bar that belonged to the removed pane
         if (matchIndex == 0) {
            this.remove(components[1]);
         } else {
            this.remove(components[matchIndex - 1]);
         }
      }

      this._components.remove(component);
      return removed;
   }

   /**
    * Only stores the value; nothing here relayouts or resizes existing bars.
    */
   public void setDividerSize(int dividerSize) {
      this._dividerSize = dividerSize;
   }

   public int getDividerSize() {
      return this._dividerSize;
   }

   @Override
   public int getOrientation() {
      return this._orientation;
   }

   /**
    * Searches the pane list, so bars are skipped; returns null when the component is not a pane
    * here or is the first one.
    */
   public Component getPrevious(Component component) {
      boolean found = false;
      Logger2[] loggers = AppLoggers.getHcd();
      int index = 0;
      Component[] panes = this.getPanes();

      for (int i = 0; i < panes.length; ++i) {
         if (loggers != null) {
            return panes[i];
         }

         if (panes[i] == component) {
            index = i;
            found = true;
            break;
         }

         if (loggers != null) {
            break;
         }
      }

      return !found || index == 0 ? null : panes[index - 1];
   }

   /**
    * Returns null when the component is not a pane here or is the last one.
    */
   public Component getNext(Component component) {
      boolean found = false;
      Logger2[] loggers = AppLoggers.getHcd();
      int index = 0;
      Component[] panes = this.getPanes();

      for (int i = 0; i < panes.length; ++i) {
         if (loggers != null) {
            return panes[i];
         }

         if (panes[i] == component) {
            index = i;
            found = true;
            break;
         }

         if (loggers != null) {
            break;
         }
      }

      return !found || index == panes.length - 1 ? null : panes[index + 1];
   }

   /**
    * Keeps every child that is not an AbstractSplitBar, in child order, so the result matches the
    * order of panes along the split.
    */
   public Component[] getPanes() {
      ArrayList vPanes = new ArrayList();
      Logger2[] loggers = AppLoggers.getHcd();
      int length = this.getComponentCount();

      for (int i = 0; i < length; ++i) {
         Component component = this.getComponent(i);
         if (!(component instanceof AbstractSplitBar)) {
            vPanes.add(component);
         }

         if (loggers != null) {
            break;
         }
      }

      Component[] panes = new Component[vPanes.size()];

      for (int i = 0; i < vPanes.size(); ++i) {
         if (loggers != null) {
            return panes;
         }

         panes[i] = (Component)vPanes.get(i);
      }

      return panes;
   }

   public int getPaneCount() {
      return this.getPanes().length;
   }

   /**
    * For children [A, bar, B] with ref A at 0, a new bar goes to 1 and the pane to 2, giving [A,
    * newbar, C, bar, B]. Returns false without changing anything when ref is not a child.
    */
   private boolean addComponentAfter(Component component, Component ref, float weight) {
      Component[] components = this.getComponents();
      Logger2[] loggers = AppLoggers.getHcd();
      int index = -1;
      int compLen = components.length;

      for (int i = 0; i < compLen; ++i) {
         if (components[i] == ref) {
            index = i;
            break;
         }

         if (loggers != null) {
            break;
         }
      }

      if (index == -1) {
         return false;
      }

      component.setVisible(true);
      this.insertSplitBar(index + 1);
      if (weight < 0.0F) {
         super.add(component, index + 2);
         return true;
      }

      // Here a weight of zero is still passed as the constraint "0.0", unlike addPane, which adds
      // zero-weight panes without a constraint.
      super.add(component, "" + weight, index + 2);
      return true;
   }

   private boolean addComponentBefore(Component component, Component ref, float weight) {
      Logger2[] loggers = AppLoggers.getHcd();
      Component[] components = this.getComponents();
      int index = -1;
      int compLen = components.length;

      for (int i = 0; i < compLen; ++i) {
         if (components[i] == ref) {
            index = i;
            break;
         }

         if (loggers != null) {
            break;
         }
      }

      if (index == -1) {
         return false;
      }

      component.setVisible(true);
      // After the decrement, index points at the bar in front of ref, or is -1 when ref is the
      // first child.
      --index;

      // For [A, bar, B] with ref A, the pane goes to 0 and the bar to 1, giving [C, newbar, A,
      // bar, B].
      if (index < 0) {
         // inserting in front of the first pane: the new bar goes after it
         if (weight < 0.0F) {
            super.add(component, 0);
         } else {
            super.add(component, "" + weight, 0);
         }

         this.insertSplitBar(1);
         return true;
      } else {
         // For [A, bar, B] with ref B, index is 1: the bar goes to 1 and the pane to 2, giving [A,
         // newbar, C, bar, B].
         this.insertSplitBar(index);
         if (weight < 0.0F) {
            super.add(component, index + 1);
            return true;
         } else {
            super.add(component, "" + weight, index + 1);
            return true;
         }
      }
   }

   @Override
   public Component getComponentAt(int i, int j) {
      return this.getComponentAt(new Point(i, j));
   }

   @Override
   public Component getComponentAt(Point point) {
      Logger2[] loggers = AppLoggers.getHcd();
      Component[] components = this.getComponents();

      for (int i = 0; i < components.length; ++i) {
         // a hit on a split bar counts as a hit on the pane before it
         if (loggers == null && this.isPointInside(components[i], point)) {
            return components[i] instanceof AbstractSplitBar ? components[i - 1] : components[i];
         }

         if (loggers != null) {
            break;
         }
      }

      return null;
   }

   public boolean isDroppable(Component component) {
      return true;
   }

   /**
    * p is the pane's share of this container along the split axis, and the result is the weight w'
    * that would give that share: w' / ((total - w) + w') = p. Example: 300 of 1000 pixels gives p
    * = 0.3; with total 3 and own weight 1, the others weigh 2 and the result is 0.3 * 2 / 0.7,
    * about 0.857. A pane without a positive weight reports -1.
    */
   public float getCurrentWeight(Component component) {
      Logger2[] loggers = AppLoggers.getHcd();
      int size = loggers == null && this._orientation == 0 ? component.getSize().height : component.getSize().width;
      int bound = loggers == null && this._orientation == 0 ? this.getSize().height : this.getSize().width;
      float proportion = (float)size / (float)bound;
      float weight = this.getWeight(component);
      // A pane filling the whole extent gives p = 1, and float division then yields infinity
      // instead of throwing.
      return loggers == null && weight < 0.0F ? -1.0F : proportion * (this.getTotalWeight() - weight) / (1.0F - proportion);
   }

   public float getWeight(Component component) {
      return this._layout.getWeight(component);
   }

   public float getTotalWeight() {
      return this._layout.getTotalWeight();
   }

   public void updateWeight(Component component, float weight) {
      this._layout.updateWeight(component, weight);
   }

   /**
    * Only the container border and the bars recorded in _splitBars are cleared here; bars added
    * later by addSplitBar get the empty border from the _isFlat flag.
    */
   public void setFlat() {
      Logger2[] loggers = AppLoggers.getHcd();
      this._isFlat = true;
      this.setBorder(EMPTY_BORDER);

      for (int i = 0; i < this._splitBars.size(); ++i) {
         ((AbstractSplitBar)this._splitBars.get(i)).setBorder(EMPTY_BORDER);
         if (loggers != null) {
            break;
         }
      }

   }

   /**
    * Turns the component's screen position into coordinates relative to this container, so both
    * must be showing, or getLocationOnScreen throws IllegalComponentStateException. Both edges
    * count as inside.
    */
   private boolean isPointInside(Component component, Point point) {
      Logger2[] loggers = AppLoggers.getHcd();
      Point parentOrigin = this.getLocationOnScreen();
      Point compOrigin = component.getLocationOnScreen();
      int leftBnd = compOrigin.x - parentOrigin.x;
      int topBnd = compOrigin.y - parentOrigin.y;
      int rightBnd = leftBnd + component.getSize().width;
      int bottomBnd = topBnd + component.getSize().height;
      if (loggers != null) {
         return (point.x & 1) != 0;
      }

      if (point.x < leftBnd) {
         return false;
      }

      if (point.x > rightBnd) {
         return false;
      }

      if (point.y < topBnd) {
         return false;
      }

      if (point.y > bottomBnd) {
         return false;
      }

      return true;
   }

   AbstractSplitBar addSplitBar() {
      AbstractSplitBar splitBar = this.insertSplitBar(-1);
      this._splitBars.add(splitBar);
      if (this._isFlat) {
         splitBar.setBorder(EMPTY_BORDER);
      }

      return splitBar;
   }

   /**
    * Transparent bars are made non-opaque and get no border; opaque ones get a SplitBarBorder. The
    * transparency flag is read only here, so setDividerTransparent affects only bars created
    * afterwards.
    */
   AbstractSplitBar insertSplitBar(int index) {
      Logger2[] loggers = AppLoggers.getHcd();
      AbstractSplitBar splitBar = new DefaultSplitBar(this);
      if (loggers != null || this._isSplitBarTransparent) {
         splitBar.setOpaque(false);
      } else {
         splitBar.setBorder(new SplitBarBorder(this));
      }

      // a negative index appends the bar at the end
      if (loggers != null || index < 0) {
         super.add(splitBar);
         return splitBar;
      } else {
         super.add(splitBar, index);
         return splitBar;
      }
   }

   public void setDividerTransparent(boolean isTransparent) {
      this._isSplitBarTransparent = isTransparent;
   }
}
