/*
 * Implements a draggable split bar that highlights when the pointer nears one of its edges and,
 * while dragged, shows a darker top-level Window following the pointer along one axis. On release
 * it moves the bar to that window's position and disposes the window. mouseMoved must run before a
 * drag, because it sets _isPreviousBarMoving, which decides whether listeners are told about this
 * bar or the previous one. DragState.dragee is shared by all bars and lets only one bar handle a
 * drag until its release clears it. handleDrag creates the window on the first drag event of a
 * gesture, and handleRelease tears it down.
 */
package com.priledor.split;

import com.dralafen.SwingHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

public class SplitBar extends SplitBarBase implements MouseListener, MouseMotionListener
{
    /**
     * Created lazily by the first addListener; while it is null, removeListener and
     * notifyListeners return at once.
     */
    private Vector _listeners;
    private Component _assciateComponent;
    /**
     * Recomputed on every mouseMoved: true when the pointer was within two pixels of the leading
     * edge, so the drag moves and reports the previous bar instead of this one.
     */
    private boolean _isPreviousBarMoving = false;
    /**
     * When true, handleDrag keeps the drag window still while the pointer is left of or above the
     * associated component's origin.
     */
    private boolean _isLowerBoundary = true;
    public void setAssociatedComponent(Component aComponent)
    {
        _assciateComponent = aComponent;
    }
    public void addListener(SplitBarListener aListener)
    {
        if (_listeners == null)
            _listeners = new Vector();
        _listeners.add(aListener);
    }
    public void removeListener(SplitBarListener aListener)
    {
        if (_listeners == null)
            return;
        _listeners.remove(aListener);
    }
    /**
     * Copies this bar's _splitbarPoint into the previous bar, then calls each listener only for
     * drag and release events; other event IDs reach no listener.
     */
    public void notifyListeners(MouseEvent aEvent)
    {
        if (_listeners == null) {
            return;
        }
        for (int i = 0; i < _listeners.size(); i++)
        {
            SplitBarListener bListener = (SplitBarListener) _listeners.get(i);
            SplitBarBase bPreviousBar = getPreviousBar();
            if (bPreviousBar != null) {
                bPreviousBar._splitbarPoint = _splitbarPoint;
            }
            int bEventID = aEvent.getID();
            if (bEventID == MouseEvent.MOUSE_DRAGGED) {
                if (_isPreviousBarMoving) {
                    bListener.mouseDragged(aEvent, getPreviousBar());
                } else {
                    bListener.mouseDragged(aEvent, this);
                }
            } else if (bEventID == MouseEvent.MOUSE_RELEASED) {
                if (_isPreviousBarMoving) {
                    bListener.mouseReleased(aEvent, getPreviousBar());
                } else {
                    bListener.mouseReleased(aEvent, this);
                }
            }
        }
    }
    @Override
    public void setIndex(int aIndex)
    {
        _index = aIndex;
    }
    @Override
    public int getIndex()
    {
        return _index;
    }
    public void setLowerBoundary(boolean aValue)
    {
        _isLowerBoundary = aValue;
    }
    @Override
    public void setPreviousBar(SplitBarBase aBar)
    {
        _previousBar = aBar;
    }
    @Override
    public SplitBarBase getPreviousBar()
    {
        return _previousBar;
    }
    @Override
    public void mouseClicked(MouseEvent me)
    {

    }
    @Override
    public void mouseDragged(MouseEvent me)
    {
        handleDrag(me);
    }
    /**
     * Ignores the event when the bar is disabled, when the leading edge is grabbed on a bar with
     * no previous bar, or when another bar already owns the drag.
     */
    @Override
    void handleDrag(MouseEvent me)
    {
        if (!_isEnabled)
            return;
        SplitBarBase prev = getPreviousBar();
        // Without a previous bar there is nothing to move at the leading edge
        if (prev == null && _isPreviousBarMoving)
            return;
        if (DragState.dragee == null)
        {
            DragState.dragee = this;
        }
        else if (DragState.dragee != this)
            return;
        // On older JDKs the cursor is set on the bar itself; otherwise it is set on the enclosing
        // window, so it stays while the pointer leaves the bar.
        boolean olderJDK = SwingHelper.isOlderThanJDK13();
        if (olderJDK) {
            setCursor(orientation == 0 ? VERT_CURSOR : HORIZ_CURSOR);
        } else {
            Window window = getWindow(this);
            window.setCursor(orientation == 0 ? VERT_CURSOR : HORIZ_CURSOR);

        }
        // The immediate parent's screen location is taken before walking up, because the clamping
        // below is measured against this parent, not the top-level ancestor.
        Component fixedParent = getParent();
        Point fixCompLocation = fixedParent.getLocationOnScreen();
        // Walk up to the top-level frame that owns the drag window
        while (fixedParent.getParent() != null) {
            fixedParent = fixedParent.getParent();
        }
        // The first drag event of a gesture creates the window; the top-level ancestor must be a
        // Frame or the cast fails.
        if (!alreadyDrawn)
        {
            originalBounds = getBounds();
            wBar = new Window((Frame)fixedParent);
            Color c = getBackground();
            c = c.darker();
            wBar.setBackground(c);
        }

        Container myParent = getParent();
        Dimension fixedParentSize = myParent.getSize();
        Point compLocation = getLocationOnScreen();
        Insets f_in = myParent.getInsets();
        // Insets are removed only from the span the bar stretches across: width for orientation 0,
        // height for orientation 1.
        if (orientation == 0) {
            fixedParentSize.width -= f_in.right + f_in.left;
        } else {
            fixedParentSize.height -= f_in.top + f_in.bottom;
        }
        Rectangle myBounds = getBounds();
        int curX = me.getX();
        int curY = me.getY();
        // Events forwarded from another component are converted into this bar's coordinates before
        // use.
        if (me.getSource() != this) {
            Point point = SwingUtilities.convertPoint((Component)me.getSource(), curX, curY, this);
            curX = point.x;
            curY = point.y;
        }
        // Only the coordinate along the drag axis follows the mouse; e.g. orientation 0, bar at
        // screen y 200, curY 15 gives newY 215 with newX unchanged.
        int newX = compLocation.x + (orientation == 1 ? curX : 0);
        int newY = compLocation.y + (orientation == 0 ? curY : 0);

        // Keep the drag window inside the parent's insets
        if (newX < fixCompLocation.x + f_in.left) {
            newX = fixCompLocation.x + f_in.left;
        } else if (orientation == 1 && (newX > fixCompLocation.x +
                fixedParentSize.width - myBounds.width)) {
            newX = fixCompLocation.x +
                    fixedParentSize.width - myBounds.width;
        }
        // The lower clamp applies on both axes, the upper one only along the drag axis; e.g.
        // parent at screen y 100, top inset 5, height 300, bar height 4 limits newY to 105..396.
        if (newY < fixCompLocation.y + f_in.top)
        {
            newY = fixCompLocation.y + f_in.top;
        } else if (orientation == 0 && newY > fixCompLocation.y +
                fixedParentSize.height - myBounds.height) {
            newY = fixCompLocation.y +
                    fixedParentSize.height - myBounds.height;
        }

        boolean call_repaint = true;
        if (_isLowerBoundary)
        {
            if (orientation == 0)
            {
                Component thisParent = null;
                if (!_isPreviousBarMoving) {
                    thisParent = this._assciateComponent;
                } else {
                    SplitBarBase psb = this.getPreviousBar();
                    thisParent = ((SplitBar)psb)._assciateComponent;
                }
                // The pointer is measured against the associated component of the bar being moved,
                // so the previous bar must also be a SplitBar; a negative coordinate skips
                // repositioning.
                Point pointP = SwingUtilities.convertPoint((Component)me.getSource(), me.getX(), me.getY(), thisParent);
                int pPointY = pointP.y;
                if (pPointY < 0) {
                    call_repaint = false;
                }
            }
            else
            {
                Component thisParent = null;
                if (!_isPreviousBarMoving) {
                    thisParent = this._assciateComponent;

                } else {
                    SplitBarBase psb = this.getPreviousBar();
                    thisParent = ((SplitBar)psb)._assciateComponent;
                }
                Point pointP = SwingUtilities.convertPoint((Component)me.getSource(), me.getX(), me.getY(), thisParent);
                int pPointX = pointP.x;
                if (pPointX < 0) {
                    call_repaint = false;
                }
            }
        }
        if (call_repaint) {
            // A zero-sized bar would give a window with no extent, so each side is forced to at
            // least one pixel; across the axis the window spans the parent's inner size.
            int boundsW = myBounds.width, boundsH = myBounds.height;
            if (boundsW == 0) {
                boundsW = 1;
            }
            if (boundsH == 0) {
                boundsH = 1;
            }
            wBar.setBounds(newX, newY,
                    orientation == 1 ? boundsW : fixedParentSize.width,
                    orientation == 0 ? boundsH : fixedParentSize.height);
        }
        // The window is shown once per gesture, after its first bounds are set.
        if (!alreadyDrawn) {
            wBar.setVisible(true);
            alreadyDrawn = true;
        }
        // Listeners hear every accepted drag event, even when repositioning was skipped.
        notifyListeners(me);
    }

    @Override
    public void mouseEntered(MouseEvent me)
    {

    }
    @Override
    public void mouseExited(MouseEvent me)
    {
    }
    @Override
    public void mouseMoved(MouseEvent me)
    {
        Component src = (Component)me.getSource();
        boolean mightBeClose = false;
        int curPosY = me.getY(), curPosX = me.getX();
        Dimension size = src.getSize();
        int overHang = 2;
        SplitBarBase prevBar = this.getPreviousBar();
        // Cleared on each move, so moving through the middle of the bar drops an earlier
        // leading-edge choice.
        _isPreviousBarMoving = false;
        // Near either edge of the bar; the leading edge moves the previous bar
        if (this.orientation == 0) {
            // Within two pixels of an edge counts as grabbing it, e.g. height 10 and y=1 selects
            // the leading edge; y=9 the trailing one.
            if (size.height - curPosY <= overHang || curPosY <= overHang) {
                mightBeClose = true;
                _isPreviousBarMoving = curPosY <= overHang;
            }
        } else {
            if (size.width - curPosX <= overHang || curPosX <= overHang) {
                mightBeClose = true;
                _isPreviousBarMoving = curPosX <= overHang;
            }
        }

        // On the first bar the leading edge has no previous bar to move, so it is not a grab zone.
        if (prevBar == null && _isPreviousBarMoving) {
            mightBeClose = false;
        }
        if (!mightBeClose) {
            src.setCursor(DEF_CURSOR);
            return;
        }
        src.setCursor(orientation == 0 ? VERT_CURSOR : HORIZ_CURSOR);
        showHover(me);
    }
    @Override
    void showHover(MouseEvent me)
    {
        // Hover changes are ignored while any bar is dragging, so the look stays fixed until
        // release.
        if (DragState.dragee != null) {
            return;
        }

        if (_isEnabled)
        {
            setCursor((orientation == 0) ? VERT_CURSOR : HORIZ_CURSOR);
            mouseInside = true;
            invalidate();
            validate();
            repaint();
        }
    }
    @Override
    void clearHover(MouseEvent me)
    {

        // Like showHover, this does nothing during any bar's drag.
        if (DragState.dragee != null) {
            return;
        }

        if (_isEnabled)
        {
            setCursor(DEF_CURSOR);
            mouseInside = false;
            invalidate();
            validate();
            this.repaint();
        }
    }
    @Override
    public void mousePressed(MouseEvent me)
    {
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
        handleRelease( me );
    }
    /**
     * Acts only if the bar is enabled, its drag window is showing and it owns the current drag.
     */
    @Override
    void handleRelease( MouseEvent me )
    {
        boolean isOK = _isEnabled;
        if (isOK && alreadyDrawn)
        {
            if (DragState.dragee == this)
            {
                DragState.dragee = null;
                Point myCurrentLocation = wBar.getLocationOnScreen();
                Point origToThisParent = getParent().getLocationOnScreen();
                // Converts the window's screen position to parent-relative coordinates; e.g.
                // window at (300, 450) and parent at (100, 200) give (200, 250).
                Point thisParentOffset = new Point(myCurrentLocation.x - origToThisParent.x,
                        myCurrentLocation.y - origToThisParent.y);
                // The window is disposed and alreadyDrawn reset, so the next drag builds a fresh
                // window.
                wBar.setVisible(false);
                wBar.dispose();
                wBar = null;
                alreadyDrawn = false;
                Rectangle bounds = getBounds();
                bounds.x += orientation == 1 ? me.getX() : 0;
                bounds.y += orientation == 0 ? me.getY() : 0;
                // Stored before notifying, so listeners and, through notifyListeners, the previous
                // bar see the final position.
                _splitbarPoint = thisParentOffset;
                setLocation(thisParentOffset);
                setCursor(DEF_CURSOR);
                // Mirrors handleDrag, which set the drag cursor on the window on newer JDKs.
                if (!SwingHelper.isOlderThanJDK13())
                {
                    Window window = getWindow(this);
                    window.setCursor(DEF_CURSOR);
                }
                resetDrag();
                mouseInside = false;
                invalidate();
                // The parent is validated so it lays out its children again after the bar's move.
                Container fixedParent = this.getParent();
                fixedParent.validate();
                DragState.dragee = null;
                // The release is reported for the same bar as the drags, because
                // _isPreviousBarMoving is only changed by mouseMoved.
                notifyListeners(me);
            }
        }
    }
}
