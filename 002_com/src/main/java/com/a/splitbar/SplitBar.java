/*
 * Implements a dock split bar that the user drags to resize neighbouring windows. mouseMoved first
 * decides whether the pointer is near the bar's leading or trailing edge and records whether the
 * drag should act on the previous bar. dragMoved claims the shared static DragState.dragee, so
 * only one bar drags at a time, and moves a separate, darker Window as a ghost clamped inside the
 * parent. dragEnded moves the bar to the ghost's position relative to the parent, disposes the
 * ghost and frees the claim. Both drag steps end by forwarding the event to the registered
 * SplitBarListeners.
 */
package com.a.splitbar;

import com.valnedor.util.UiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * SplitBar separates dock windows and lets users drag them to resize the
 * dock windows. See SplitBarListener.
 *
 * @see SplitBarListener
 */

public class SplitBar extends AbstractSplitBar implements MouseListener, MouseMotionListener  {
  /**
   * Reference component for the lower-boundary test in dragMoved; while the previous bar is
   * moving, that bar's component is used instead.
   */
  private Component _assciateComponent;
  private boolean _isLowerBoundary = true;
  private Vector _listeners;
  /**
   * Set by mouseMoved when the pointer is within 2 pixels of the bar's leading edge; it then
   * redirects drag handling and listener callbacks to the previous bar.
   */
  private boolean _isPreviousBarMoving = false;

  public SplitBar() {
  }

  public void setAssociatedComponent(Component associateComponent) {
    _assciateComponent = associateComponent;
  }

  public void addListener(SplitBarListener listener) {
    // The listener list is created lazily, so removeListener and notifyListeners must tolerate a
    // null list.
    if (_listeners == null) {
      _listeners = new Vector();
    }
    _listeners.add(listener);
  }

  public void removeListener(SplitBarListener listener) {
    if (_listeners == null) return;
    _listeners.remove(listener);
  }

  /**
   * Only drag and release events reach listeners; other event ids are ignored. The bar passed to
   * them is the previous bar when _isPreviousBarMoving is set, else this bar.
   */
  public void notifyListeners(MouseEvent e) {
    if (_listeners == null) return;
    int id = e.getID();
    for (int i=0; i < _listeners.size(); i++) {
      SplitBarListener listener = (SplitBarListener)_listeners.get(i);
      AbstractSplitBar prevBar = getPreviousBar();
      // Copies this bar's latest drop point into the previous bar, so a listener handed the
      // previous bar sees the same position.
      if(prevBar!=null)
        prevBar._splitbarPoint = _splitbarPoint;
      if (id == MouseEvent.MOUSE_DRAGGED) {
        if(_isPreviousBarMoving) {
          listener.mouseDragged(e, getPreviousBar());
        } else {
          listener.mouseDragged(e, this);
        }
      } else if (id == MouseEvent.MOUSE_RELEASED) {
        if (_isPreviousBarMoving) {
          listener.mouseReleased(e, getPreviousBar());
        } else {
          listener.mouseReleased(e, this);
        }
      }
    }
  }

  @Override
  public void setIndex(int index) {
    _index = index;
  }

  @Override
  public int getIndex() {
    return _index;
  }

  public void setLowerBoundary(boolean isLowerBoundary) {
    _isLowerBoundary = isLowerBoundary;
  }

  @Override
  public void setPreviousBar(AbstractSplitBar previousBar) {
    _previousBar = previousBar;
  }

  @Override
  public AbstractSplitBar getPreviousBar() {
    return _previousBar;
  }

  /**
  * method from interface MouseMotionListener
  * moves the split bar
  */
  @Override
  public void mouseDragged(MouseEvent e) {
    dragMoved(e);
  }
  /**
  * moves the split bar while dragging
  */
  @Override
  void dragMoved(MouseEvent e) {
    Point p;

    // A leading-edge drag with no previous bar has nothing to resize, so it is ignored.
    if (!_isEnabled) {
      return;
    } else if (getPreviousBar() == null) {
      if (_isPreviousBarMoving) {
        return;
      }
    }

    // The first bar to drag claims DragState.dragee, and events for any other bar are dropped
    // until dragEnded clears it.
    if(DragState.dragee == null) {
      DragState.dragee = this;
    } else if(DragState.dragee != this) {
      return;
    }

    boolean oldMotif = UiUtils.isOlderThanJDK13();
    Cursor curCur = (orientation == 0) ? VERT_CURSOR : HORIZ_CURSOR;

    if (oldMotif) {
      setCursor(curCur);
    } else {
      getCursorComponent(this).setCursor(curCur);
    }

    Component parent = this.getParent();
    // The parent's screen origin is read before the loop below replaces parent with the top-level
    // ancestor. It is used as the clamping origin.
    Point frameLocation = parent.getLocationOnScreen();

    // find the top-level parent which owns the drag window
    while (parent.getParent() != null) {
      parent = parent.getParent();
    }
    if (!alreadyDrawn) {
      originalBounds = this.getBounds();

      // The cast requires the top-level ancestor to be a Frame. The ghost window is created only
      // on the first drag event, and originalBounds is saved then.
      wBar = new Window((Frame)parent);
      wBar.setBackground(this.getBackground().darker());
    }

    Container frame = this.getParent();
    Dimension frameSize = frame.getSize();
    Point location = this.getLocationOnScreen();
    Insets insets = frame.getInsets();

    if(orientation == 0) {
      // Insets are removed only along the length the bar spans, because that length becomes the
      // ghost's length.
      frameSize.width -= (insets.right + insets.left);
    } else {
      frameSize.height -= (insets.top + insets.bottom);
    }
    Rectangle totalBounds = this.getBounds();
    int dragX = e.getX();
    int dragY = e.getY();

    if (e.getSource() != this) {
      p = SwingUtilities.convertPoint((Component)e.getSource(), dragX, dragY, this);

      dragX = p.x;
      dragY = p.y;
    }

    // Only the coordinate along the drag axis follows the mouse. For example, with orientation 0,
    // a bar at screen y=200 and dragY=15 gives finalY=215, while finalX stays at the bar's own x.
    int finalX = location.x + ((orientation == 1) ? dragX : 0);
    int finalY = location.y + ((orientation == 0) ? dragY : 0);

    // Clamps the ghost inside the parent. For example, a parent at screen y=100 with insets.top=5
    // gives a minimum of 105. A parent height of 400 with a bar 4 pixels tall gives a maximum of
    // 100+400-4=496.
    if(finalX < (frameLocation.x+insets.left)) {
      finalX = frameLocation.x+insets.left;
    } else if (orientation == 1) {
      if(finalX > (frameLocation.x+frameSize.width-totalBounds.width)) {
        finalX = frameLocation.x + frameSize.width - totalBounds.width;
      }
    }
    if (finalY < (frameLocation.y+insets.top)) {
      finalY = frameLocation.y+insets.top;
    } else if (orientation == 0) {
      if (finalY > (frameLocation.y+frameSize.height-totalBounds.height)) {
        finalY = frameLocation.y+frameSize.height-totalBounds.height;
      }
    }

    // the drag window is not moved when the mouse is above or left of the associated component
    boolean inBounds = true;
    // With a lower boundary, the ghost stays put while the mouse is above or left of the reference
    // component, i.e. its converted coordinate is negative. Listeners are still notified.
    if (_isLowerBoundary) {
      if (orientation == 0) {
        Point p1 = null;
        Component comp = this;
        if (_isPreviousBarMoving) {
          SplitBar previousBar = (SplitBar)getPreviousBar();
          comp = previousBar._assciateComponent;
        } else {
          comp = _assciateComponent;
        }
        p1 = SwingUtilities.convertPoint((Component)e.getSource(), e.getX(), e.getY(), (Component)comp);

        if (p1.y < 0) {
          inBounds = false;
        }
      } else {
        Point p1 = null;
        Component comp = this;
        if (_isPreviousBarMoving) {
          SplitBar previousBar = (SplitBar)getPreviousBar();
          comp = previousBar._assciateComponent;
        } else {
          comp = _assciateComponent;
        }

        p1 = SwingUtilities.convertPoint((Component)e.getSource(), e.getX(), e.getY(), (Component)comp);
        if (p1.x < 0) {
          inBounds = false;
        }
      }
    }
    if (inBounds) {
      int finalWidth = totalBounds.width;
      int finalHeight = totalBounds.height;
      // A zero-sized bar would give the ghost a zero dimension, so it is raised to 1 pixel.
      if (finalWidth == 0) {
        finalWidth = 1;
      }
      if (finalHeight == 0) {
        finalHeight = 1;
      }
      wBar.setBounds(finalX, finalY,
  		   ((orientation == 1) ? finalWidth : frameSize.width),
                   ((orientation == 0) ? finalHeight : frameSize.height));
    }
    // The ghost is shown once, and alreadyDrawn marks that a drag is under way for dragEnded.
    if (!alreadyDrawn) {
      wBar.setVisible(true);
      alreadyDrawn = true;
    }
    notifyListeners(e);
  }

  /**
  * method from interface MouseListener
  */
  @Override
  public void mouseEntered(MouseEvent e) {
  }
  /**
  * method from interface MouseMotionListener
  */
  @Override
  public void mouseMoved(MouseEvent e) {
    int mouseX = e.getX();
    int mouseY = e.getY();
    Component vertComponent = (Component)e.getSource();
    Dimension size = vertComponent.getSize();
    AbstractSplitBar prevBar = getPreviousBar();
    boolean isEdge = false;
    // Reset on every move, so the choice of bar comes from the most recent pointer position before
    // a drag.
    _isPreviousBarMoving = false;
    // the mouse is on an edge when it is within 2 pixels of either end
    if (orientation == 0) {
      // For example, with a height of 6, mouseY=5 gives 6-5=1, a trailing edge that moves this
      // bar, while mouseY=1 is the leading edge and moves the previous bar. If both tests hold on
      // a very thin bar, the leading edge wins.
      if ((size.height- mouseY) <= 2 || mouseY <= 2) {
        isEdge =true;
        if (mouseY <= 2) {
          _isPreviousBarMoving = true;
        } else {
          _isPreviousBarMoving = false;
        }
      }
    } else {
      if((size.width - mouseX) <= 2 || mouseX <= 2) {
        isEdge = true;
        if (mouseX <= 2) {
          _isPreviousBarMoving = true;
        } else {
           _isPreviousBarMoving = false;
        }
      }
    }
    // A leading edge with no previous bar is treated as no edge, so the default cursor is shown.
    if (prevBar == null && _isPreviousBarMoving) {
      isEdge = false;
    }
    if (!isEdge) {
       ((Component)e.getSource()).setCursor(DEF_CURSOR);
       return;
    }

    ((Component)e.getSource()).setCursor((orientation == 0) ? VERT_CURSOR : HORIZ_CURSOR);
    highlight(e);
  }

  /**
  * highlights the split bar and sets the resize cursor
  */
  @Override
  void highlight(MouseEvent e) {
    // No highlight changes happen while any bar is being dragged, so the drag cursor is not
    // overwritten.
    if (DragState.dragee != null) return;
    if (!_isEnabled) return;
    setCursor(((orientation == 0) ? VERT_CURSOR : HORIZ_CURSOR));
    mouseInside = true;
    this.invalidate();
    this.validate();
    this.repaint();
  }


  /**
  * removes the highlight and sets the default cursor
  */
  @Override
  void unhighlight(MouseEvent e) {

    if (DragState.dragee != null) return;
    if (!_isEnabled) return;
    setCursor(DEF_CURSOR);
    mouseInside = false;
    this.invalidate();
    this.validate();
    this.repaint();
  }

  /**
  * method from interface MouseListener
  */
  @Override
  public void mouseReleased(MouseEvent e) {
    dragEnded(e);
  }
  /**
  * ends dragging action
  */
  @Override
  void dragEnded(MouseEvent e) {
    // A release counts only if this enabled bar drew a ghost and owns the drag claim. Other
    // releases are ignored.
    if(_isEnabled == false) return;
    if(alreadyDrawn == false) return;
    if(DragState.dragee != this) return;
    DragState.dragee = null;

    //determine the drag window's location relative to the parent
    Point frameLocation = wBar.getLocationOnScreen();
    Point splitbarLocation = getParent().getLocationOnScreen();
    Point retPoint = new Point(frameLocation.x - splitbarLocation.x, frameLocation.y
	 - splitbarLocation.y);
    wBar.setVisible(false);
    wBar.dispose();
    wBar = null;
    alreadyDrawn = false;
    Rectangle totalBounds = this.getBounds();

    totalBounds.x = totalBounds.x + ((orientation == 1) ? e.getX() : 0);
    totalBounds.y = totalBounds.y + ((orientation == 0) ? e.getY() : 0);

    // Stored so notifyListeners can also hand it to the previous bar.
    _splitbarPoint = retPoint;
    setLocation(_splitbarPoint);
    setCursor(DEF_CURSOR);
    if(UiUtils.isOlderThanJDK13() == false) {
      // Resets the same cursor component that dragMoved changed on newer runtimes.
      getCursorComponent(this).setCursor(DEF_CURSOR);
    }
    refresh();
    mouseInside = false;
    this.invalidate();
    Component parent = this.getParent();
    // Validating the parent re-lays out the docked components around the moved bar before
    // listeners are told.
    parent.validate();
    DragState.dragee = null;
    notifyListeners(e);
  }

  /**
  * method from interface MouseListener
  */
  @Override
  public void mouseClicked(MouseEvent e) {
  }

  /**
  * method from interface MouseListener
  */
  @Override
  public void mouseExited(MouseEvent e) {
  }

  /**
  * method from interface MouseListener
  */

  @Override
  public void mousePressed(MouseEvent e) {
  }

}
