package com.valnedor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.valnedor.util.UiUtils;

/**
 * A DockablePanel is a container panel that holds a component next to a
 * title bar and can be docked in a split pane or floated in its own window.
 */

public class DockablePanel2 extends JPanel implements PropertyChangeListener {
  // Close button constant
  public static final int CLOSE_BUTTON = 0;
  /**
   * Is it vertical one East and West or horizontal one North and South
   */
  boolean _isVertical;
  // The title bar.
  DockablePanel _titleBar;
  // Contains the component in the center of the panel
  Component _comp;
  // auto-arrange flag
  boolean _isAutoArrange = false;
  // Restoring flags
  boolean _isClosed;
  // The following fields save info for restoring this dockable.
  boolean _wasFloating;
  Point _prevLocation;
  Dimension _prevSize;
  Component _prevLeft;
  Component _prevRight;
  float _prevWeight;

  // default docking preference constants
  public final static int DOCK_ANYWHERE = 0;
  public final static int DOCK_FIRST = 1; // docking as first pane
  public final static int DOCK_LAST = 2; // docking as last pane

  /**
   * Docking preference, used by restore() when no previous neighbour is found:
   * DOCK_FIRST adds as first pane, DOCK_LAST as last pane,
   * DOCK_ANYWHERE (default) adds the pane normally.
   */
  int _dockPref = DOCK_ANYWHERE;

  /**
   * Creates a panel with the specified
   * component in the center and the given title.
   */
  public DockablePanel2(Component comp, String text) {
    this(comp, text, false);
  }

  /**
   * Creates a panel with a specified component in the center
   * with a label. @param isVertical whether it is vertical or horizontal
   */
  public DockablePanel2(Component component, String text, boolean isVertical) {
    this(component, text, null, DockablePanel.NO_FUCOS_STARTING_COLOR, DockablePanel.NO_FUCOS_ENDING_COLOR, isVertical);
  }

  public DockablePanel2(Component component, String text, Icon icon, boolean isVertical) {
    this(component, text, icon, DockablePanel.NO_FUCOS_STARTING_COLOR, DockablePanel.NO_FUCOS_ENDING_COLOR, isVertical);
  }

  DockablePanel2(Component component, String text, Icon icon, Color titleBackground,
                 Color titleBackground1, boolean isVertical) {
    super();
    this._isAutoArrange = false;
    this._dockPref = DOCK_ANYWHERE;
    _comp = component;
    setLayout(new BorderLayout());
    _titleBar = new DockablePanel(this, text, icon, titleBackground, titleBackground1, isVertical);
    _titleBar.addActionListener(new DockablePanelListener(this));
    _isVertical = isVertical;
    // A vertical title bar runs down the west side; otherwise it sits across the top.
    if (isVertical)
      add(_titleBar, BorderLayout.WEST);
    else
      add(_titleBar, BorderLayout.NORTH);
    add(_comp, BorderLayout.CENTER);
  }

  /**
   * exchange the current displaying underlying component
   * with the specified one.
   */
  public void setComponent(Component one) {
    if (this._comp != null) {
      // check if have added before
      Component[] components = this.getComponents();
      // The old component is removed only if it is still a child of this panel.
      for (int i = 0; i < components.length; i++) {
        if (components[i] == this._comp) {
          // found, remove it
          this.remove(_comp);
        }
      }
    }
    this._comp = one;
    add(one, BorderLayout.CENTER);
  }

  /**
   * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent event) {
    // Clearing the remembered split pane makes the next hidePane take the current parent instead.
    _titleBar._splitPaneWhenDocked = null;
  }

  /**
   * Returns the component in the center of the panel.
   */
  public Component getComponent() {
    return _comp;
  }

  /**
   * Returns the title bar.
   */
  public TitleBarPanel getTitleBar() {
    return _titleBar;
  }

  /**
   * Set title bar background and text color.
   * Color can be null value.
   */
  public void setTitleBarColors(Color focusStartColor, Color focusEndColor, Color noFocusStartColor, Color noFocusEndColor) {
    _titleBar.setColors(focusStartColor, focusEndColor, noFocusStartColor, noFocusEndColor);
  }

  /**
   * Save dockable initial docking preference
   */
  public void setDockPreference(int dock) {
    this._dockPref = dock;
  }

  /**
   * Get initial docking configuration for this dockable
   */
  public int getDockPreference() {
    return this._dockPref;
  }

  /**
   * Set floating frame size
   */
  public void setFloatingFrameSize(Dimension dim) {
    if (this._titleBar._floatingWindow == null) {
      return;
    }
    // A null size falls back to the floating size saved by the last hidePane. This does nothing
    // unless the pane has a floating window.
    this._titleBar._floatingWindow.setSize(dim != null ? dim : _prevSize);
  }

  /**
   * Get floating frame size
   */
  public Dimension getFloatingFrameSize() {
    if (this._titleBar._floatingWindow == null) {
      return null;
    }
    return this._titleBar._floatingWindow.getSize();
  }

  /**
   * Returns true if the panel is floating.
   */
  public boolean isFloating() {
    return _titleBar.isFloating();
  }

  /**
   * Sets whether the pane can be docked.
   */
  public void setDockable(boolean isDockable) {
    this._titleBar.setDockable(isDockable);
  }

  /**
   * Tells whether the pane can be docked.
   */
  public boolean isDockable() {
    return this._titleBar.isDockable();
  }

  /**
   * Works just like clicking on the [x] button in the title bar.
   */
  public void close() {
    hidePane(true);
  }

  /**
   * Saves the information needed to restore this pane and marks it closed.
   * When clearUiInfo is true the pane is also taken out of its floating
   * window or split pane.
   */
  void hidePane(boolean clearUiInfo) {
    // 103: pane closed
    DockingEvent event = new DockingEvent(this, 103, getBounds());
    // The parent frame is looked up here, before the pane may be taken out of its window or split
    // pane.
    _titleBar._frame = UiUtils.getParentFrame(this);

    _wasFloating = _titleBar.isFloating();
    if (_wasFloating) {
      _prevLocation = _titleBar._floatingWindow.getLocationOnScreen();
      _prevSize = getFloatingFrameSize();
      if (clearUiInfo) {
        _titleBar.closeFloatingWindow();
      }
    }
    else {
      // Remember for later restoring
      MultiSplitPane spane = _titleBar._splitPaneWhenDocked;
      if (spane == null) {
        // When docked, the parent must be a MultiSplitPane, or this cast fails.
        spane = (MultiSplitPane) getParent();
        _titleBar._splitPaneWhenDocked = spane;
      }

      // getLocationOnScreen needs the pane to be showing. Location, weight and neighbours are read
      // before removePane, since they describe the pane's place in the split pane.
      _prevLocation = getLocationOnScreen();
      _prevWeight = spane.getCurrentWeight(this);
      _prevLeft = spane.getPrevious(this); // can be null
      _prevRight = spane.getNext(this); // can be null
      if (clearUiInfo) {
        // With clearUiInfo false, only the restore info is saved and the pane stays where it is.
        spane.removePane(this);
      }
    }
    _isClosed = true;
    processEvent(event);
  }

  /**
   * Re-displays a pane that has been closed by calling close().
   */
  public boolean restore() {
    return restore(null, null);
  }

  /**
   * Re-displays a pane that has been closed by calling close().
   *
   * @param location location of a floating pane, or null to use the previous one
   * @param size     not used; the previous floating size is applied
   */
  public boolean restore(Point location, Dimension size) {
    if (!_isClosed) return false;
    Point floatLoc = (location == null ? _prevLocation : location);
    Dimension usize = (size == null ? _prevSize : size);
    this.setVisible(true);
    if (_wasFloating) {
      _titleBar.doFloat(floatLoc, _prevSize, true, false, false);
    }
    else {
      // 105: pane restored
      DockingEvent event = new DockingEvent(this, 105, getBounds());
      _titleBar.closeFloatingWindow();
      _titleBar.prepareForDocking();
      MultiSplitPane spane = _titleBar._splitPaneWhenDocked;
      // With no remembered split pane, the pane is floated at floatLoc instead of docked.
      if (spane == null) {
        _titleBar.doFloat(floatLoc, true, false, false);
        return true;
      }

      Component left = _prevLeft;
      Component right = _prevRight;
      // Neighbours that are not DockablePanel2 are used directly. A DockablePanel2 neighbour may
      // itself be closed, so it is only used below if it is still one of the split pane's panes.
      if (left != null && !(left instanceof DockablePanel2)) {
        spane.addPaneAfter(this, _prevLeft, _prevWeight);
      }
      else if (right != null && !(right instanceof DockablePanel2)) {
        spane.addPaneBefore(this, _prevRight, _prevWeight);
      }
      else {
        Component[] comps = spane.getPanes();
        // put it back next to a previous neighbour that is still present
        boolean hasAdded = false;
        // The previous left neighbour is tried before the right one, whichever comes first in pane
        // order. If neither is still present, the docking preference decides where the pane goes.
        for (int i = 0; i < comps.length; i++) {
          if (comps[i] == _prevLeft) {
            spane.addPaneAfter(this, _prevLeft, _prevWeight);
            hasAdded = true;
            break;
          }
          if (comps[i] == _prevRight) {
            spane.addPaneBefore(this, _prevRight, _prevWeight);
            hasAdded = true;
            break;
          }
        }

        if (!hasAdded) {
          // if docking preference specified
          int dock = this.getDockPreference();
          if (dock == DOCK_FIRST) {
            spane.addFirst(this);
          }
          else if (dock == DOCK_LAST) {
            spane.addLast(this);
          }
          else {
            spane.addPane(this);
          }
        }
      }
      spane.revalidate();
      spane.repaint();
      processEvent(event);
    }
    _titleBar.setFocus(true);
    // The closed flag is cleared only after a docked or floating re-display has completed.
    _isClosed = false;
    return true;
  }

  /**
   * Add a focus listener.
   *
   * @param l The listener to add.
   * @see java.awt.Component#addFocusListener(java.awt.event.FocusListener)
   */
  public void addFocusListener(FocusListener l) {
    // This check covers calls made before the constructor has created the title bar. Listeners go
    // on both the title bar and this panel.
    if (_titleBar != null) {
      _titleBar.addFocusListener(l);
    }
    super.addFocusListener(l);
  }

  /**
   * Remove a focus listener.
   *
   * @param l The listener to remove.
   * @see java.awt.Component#removeFocusListener(java.awt.event.FocusListener)
   */
  public void removeFocusListener(FocusListener l) {
    if (_titleBar != null) {
      _titleBar.removeFocusListener(l);
    }
    super.removeFocusListener(l);
  }

  public void setFrame(Frame frame) {
    _titleBar._frame = frame;
  }

  public void doFloat(Point loc, Dimension d) {
    _titleBar.doFloat(loc, d, true, false, false);
  }

  synchronized public void addDockingListener(ActionListener l) {
    this._titleBar.addDockingListener(l);
  }

  synchronized public void removeDockingListener(ActionListener l) {
    this._titleBar.removeDockingListener(l);
  }

  protected void processEvent(DockingEvent event) {
    if (event == null) return;
    _titleBar.processEvent(event);
  }

  /**
   * @see java.awt.Component#setVisible(boolean)
   */
  public void setVisible(boolean visible) {
    // A floating pane's window is shown or hidden together with the panel.
    if (_titleBar != null && _titleBar.isFloating() && _titleBar._floatingWindow != null)
      _titleBar._floatingWindow.setVisible(visible);
    super.setVisible(visible);
  }

  public void setToolTipText(int button, String tip) {
    switch (button) {
      // CLOSE_BUTTON is the only accepted button; any other value throws IllegalArgumentException.
      case CLOSE_BUTTON:
        this._titleBar._closeWinBtn.setToolTipText(tip);
        break;
      default:
        throw new IllegalArgumentException("Unknown argument:" + button);
    }
  }
}
