/*
 * Wraps a content component with a title bar (a DockablePanel) in a BorderLayout: the bar goes
 * west when vertical and north otherwise, and the content goes in the centre. Most calls are
 * passed to the title bar, which holds the floating window, the split pane the panel was docked
 * in, and the parent frame. doClose records where the panel was: the floating window's location
 * and size, or the split pane's neighbours and weight. It then marks the panel closed and
 * dispatches a close DockEvent through the title bar. restore only acts on a closed panel: it
 * floats it again, or puts it back into the split pane beside a remembered neighbour or by dock
 * preference.
 */
package com.valnedor;

import com.belvario.DockEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.valnedor.util.UiUtils;

public class DockingPanel extends JPanel implements PropertyChangeListener {

  public static final int CLOSE_BUTTON = 0;

  // Orientation of the title bar
  boolean _isVertical;
  DockablePanel _titleBar;
  Component _comp;
  boolean _isAutoArrange = false;

  /**
   * Closing state written by doClose and read by restore; _prevSize is only recorded for a
   * floating panel, and the neighbours and weight only for a docked one.
   */
  boolean _isClosed;
  boolean _wasFloating;
  Point _prevLocation;
  Dimension _prevSize;

  Component _prevLeft;
  Component _prevRight;
  float _prevWeight;

  public final static int DOCK_ANYWHERE = 0;
  public final static int DOCK_FIRST = 1;
  public final static int DOCK_LAST = 2;

  /**
   * Consulted by restore only when neither remembered neighbour can be found among the split
   * pane's current panes.
   */
  int _dockPref = DOCK_ANYWHERE;

  public DockingPanel(java.awt.Component c, String title) {
    this(c, title, false);
  }

  /** Creates a new instance of DockingPanel */
  public DockingPanel(java.awt.Component c, String title, boolean vertLayout) {
    this(c,
        title,
        null,
        DockablePanel.NO_FUCOS_STARTING_COLOR,
        DockablePanel.NO_FUCOS_ENDING_COLOR,
        vertLayout);
  }

  /** Creates a new instance of DockingPanel */
  public DockingPanel(
      java.awt.Component c,
      String title,
      Icon icon,
      boolean vertLayout) {
    this(c,
         title,
         icon,
         DockablePanel.NO_FUCOS_STARTING_COLOR,
         DockablePanel.NO_FUCOS_ENDING_COLOR,
         vertLayout);
  }

  /** Creates a new instance of DockingPanel */
  DockingPanel(java.awt.Component c,
               String title,
               Icon icon,
               Color startColor,
               Color endColor,
               boolean vertLayout) {
    _comp = c;

    setLayout(new BorderLayout());
	
    ////////////////
    // Titled Bar //
    ////////////////
    _titleBar = new DockablePanel(this,
                                  title,
                                  icon,
                                  startColor,
                                  endColor,
                                  vertLayout);
	
    // Add an ActionListener for the DockablePanel object
    _titleBar.addActionListener(new PanelActionListener(this));

    _isVertical = vertLayout;
    if (_isVertical)
      add(_titleBar, BorderLayout.WEST);
    else
      add(_titleBar, BorderLayout.NORTH);

    // Add the given component
    add(_comp, BorderLayout.CENTER);
  }
	
  public void setComponent(Component c) {
    // The old component is removed only if it is still a child, then the new one takes the CENTER
    // slot.
    if (_comp != null) {
      Component [] ca = this.getComponents();

      for (int i = 0; i < ca.length; i++) {
        if (ca[i] == _comp)
          this.remove(_comp);
      }   
    }

    _comp = c;
    this.add(c, BorderLayout.CENTER);
  }

  /**
   * Any property change clears the remembered split pane, so the next doClose reads it again from
   * getParent() and a later restore with none floats the panel.
   */
  @Override
  public void propertyChange(java.beans.PropertyChangeEvent event) {
    // Unregister the previous container
    _titleBar._splitPaneWhenDocked = null;
  }

  public Component getComponent() {
    return _comp;
  }

  public TitledFramePanel getTitleBar() {
    return _titleBar;
  }
	
  /**
   * Sets the colors of the title bar for the focused and unfocused states.
   */
  public void setTitleBarColors(
      java.awt.Color startColForFoc,
      java.awt.Color endColorForFoc,
      java.awt.Color startColForNoFoc,
      java.awt.Color endColForNoFoc) {
    _titleBar.setColors(startColForFoc,
        endColorForFoc,
        startColForNoFoc,
        endColForNoFoc);
  }
	
  /**
   * Sets where this panel is docked when it is restored without a known
   * neighbour; this should be one of the 3 constants
   * DOCK_ANYWHERE, DOCK_FIRST, DOCK_LAST
   */
  public void setDockPreference(int p) {
    _dockPref = p;
  }
	
  public int getDockPreference() {
    return _dockPref;
  }
	
  public void setFloatingFrameSize(Dimension d) {
    // Does nothing when the panel is not floating, since there is then no floating window to
    // resize.
    PaintedWindow ff = _titleBar._floatingWindow;
    if (ff == null)
      return;
    ff = _titleBar._floatingWindow;
    ff.setSize(d);
  }
	
  public Dimension getFloatingFrameSize() {
    // Returns null when there is no floating window, which doClose stores as the previous size.
    PaintedWindow fw = _titleBar._floatingWindow;
    if (fw == null)
      return null;
    else
      return _titleBar._floatingWindow.getSize();
  }

  public boolean isFloating() {
    return _titleBar.isFloating();
  }
	
  public void setDockable(boolean dockable) {
    _titleBar.setDockable(dockable);
  }
	
  public boolean isDockable() {
    return _titleBar.isDockable();
  }
	
  public void close() {
    doClose(true);
  }
	
  /**
   * With animate false the state is still recorded, but no layout update is scheduled for a
   * floating panel and a docked panel is not removed from its split pane.
   */
  void doClose(boolean animate) {
    // 103: close event id
    DockEvent eve = new DockEvent(this,
                                  103,
                                  getBounds());
    // Caches the parent frame on the title bar before the panel leaves its container.
    _titleBar._frame = UiUtils.getParentFrame(this);
    _wasFloating = _titleBar.isFloating();

    if (_wasFloating) {
      _prevLocation = _titleBar._floatingWindow.getLocationOnScreen();
      _prevSize = getFloatingFrameSize();
      if (animate) {
        _titleBar.scheduleLayoutUpdate();
      }
    } else {
      MultiSplitPane splitWhenDocked = _titleBar._splitPaneWhenDocked;
      if (splitWhenDocked == null) {
        // The parent must be a MultiSplitPane here, or the cast throws ClassCastException; it is
        // remembered for restore.
        splitWhenDocked = (MultiSplitPane)getParent();
        _titleBar._splitPaneWhenDocked = splitWhenDocked;
      }

      _prevLocation = getLocationOnScreen();

      // Weight and neighbours are read before removePane, because the split pane can no longer
      // report them once the panel is gone.
      _prevWeight = splitWhenDocked.getCurrentWeight((Component)this);
      _prevLeft = splitWhenDocked.getPrevious((Component)this);
      _prevRight = splitWhenDocked.getNext((Component)this);

      if (animate) {
        splitWhenDocked.removePane((Component)this);
      }
    }

    // Set only after all state is captured, since restore returns false unless this flag is set.
    _isClosed = true;
    processEvent(eve);
  }

  public boolean restore() {
    return restore(null, null);
  }

  public boolean restore(Point p, Dimension d) {
    if (!_isClosed) return false;

    // Explicit arguments override the remembered location and size; for a docked panel size stays
    // null but is only used in the floating branch.
    Point visiblePos = p != null ? p : _prevLocation;
    Point location = visiblePos;

    Dimension size = d != null ? d : _prevSize;
  	 
    setVisible( true );

    // A panel closed while floating is floated again at once and returns without dispatching the
    // restore event.
    if (_wasFloating) {
      _titleBar.doFloat(location, size, true, false, false);

      _titleBar.setFocus(true);
      _isClosed = false;
      return true;
    }

    // 105: restore event id
    DockEvent event = new DockEvent(
        this, 105, getBounds());
    _titleBar.scheduleLayoutUpdate();
    _titleBar.repaintDockingPanel();

    MultiSplitPane splitPane = _titleBar._splitPaneWhenDocked;
    if (splitPane == null) {
      _titleBar.doFloat(location, true, false, false);
      return true;
    }
    // A neighbour that is not a DockingPanel is used directly, while a DockingPanel neighbour is
    // first looked for among the current panes.
    if (_prevLeft != null && !(_prevLeft instanceof DockingPanel)) {
      splitPane.addPaneAfter(
          this, _prevLeft, _prevWeight);
    } else if (_prevRight != null && !(_prevRight instanceof DockingPanel)) {
      splitPane.addPaneBefore(
          this, _prevRight, _prevWeight);
    } else {
      int set = 0;

      // Look for a previous neighbour among the current panes;
      // if none is found, dock according to the dock preference.
      Component [] panes = splitPane.getPanes();
      // Example: if _prevLeft is absent from the panes and _prevRight is at index 2, the loop
      // reaches index 2, adds before it, sets set and stops.
      for (int i = 0; i < panes.length; i++) {
        Component c = panes[i];
        if (c == _prevLeft) {
          splitPane.addPaneAfter(this, _prevLeft, _prevWeight);
          set = 1;
        } else if (c == _prevRight) {
          splitPane.addPaneBefore(this, _prevRight, _prevWeight);
          set = 1;
        }
        if (set != 0)
          break;
      }

      if (set == 0) {
        // Any preference other than DOCK_FIRST or DOCK_LAST falls through to addPane.
        int prefPos = getDockPreference();
        if (prefPos == DOCK_FIRST)
          splitPane.addFirst(this);
        else if (prefPos == DOCK_LAST)
          splitPane.addLast(this);
        else
          splitPane.addPane(this);
      }
    }
    // Revalidation is needed so the split pane lays out the inserted pane.
    splitPane.revalidate();
    splitPane.repaint();

    // The restore event is dispatched only after the panel is back in the split pane.
    processEvent(event);
    _titleBar.setFocus( true );
    _isClosed = false;

    return true;
  }

  @Override
  public void addFocusListener(FocusListener l) {
    // _titleBar is null until the constructor assigns it, so a listener added before that is
    // registered on the panel alone.
    if (_titleBar != null) {
      _titleBar.addFocusListener(l);
    }

    super.addFocusListener(l);
  }

  @Override
  public void removeFocusListener(FocusListener l) {
    if (_titleBar != null) {
      _titleBar.removeFocusListener(l);
    }

    super.removeFocusListener(l);
  }

  public void setFrame(Frame f) {
    _titleBar._frame = f;
  }

  public void doFloat(Point location, Dimension size) {
    _titleBar.doFloat(location, size, true, false, false);
  }

  // BEGIN JFC EVENT RELATED

  public synchronized void addDockingListener(ActionListener l) {
    _titleBar.addDockingListener(l);
  }

  public synchronized void removeDockingListener(ActionListener l) {
    _titleBar.removeDockingListener(l);
  }
  /**
   * Passes the docking event on to the title bar.
   */
  protected void processEvent(DockEvent e) {
    // A null event is ignored instead of being passed on to the title bar.
    if (e == null)
      return;

    // Signal interested parties
    _titleBar.processEvent(e);
  }
  // END JFC EVENT RELATED

  // Also shows or hides the floating window
  @Override
  public void setVisible(boolean visible) {
    // The floating window is shown or hidden together with the panel; the null checks cover calls
    // made before the title bar exists.
    if (_titleBar != null &&
        _titleBar.isFloating() &&
        _titleBar._floatingWindow != null)
      _titleBar._floatingWindow.setVisible( visible );

    super.setVisible(visible);
  }

  public void setToolTipText(int component, String tooltip) {
    // Only CLOSE_BUTTON (0) is accepted: setToolTipText(0, "Close") sets the close button's
    // tooltip, while 1 throws IllegalArgumentException.
    if (component == this.CLOSE_BUTTON) {
      _titleBar._closeWinBtn.setToolTipText(tooltip);
    } else {
      throw new IllegalArgumentException( "Unknown argument:" + component );
    }
  }
}
