/*
 * Turns a splitter handle into a draggable divider that follows the mouse with a ghost window and
 * then moves itself to where the ghost was dropped. mouseMoved decides whether the pointer is
 * within 2 pixels of either end of the handle, and records whether that is the start edge. dragTo
 * claims the static WeightedLayout.activePanel lock, creates and clamps the ghost window, and
 * forwards each step to the listeners. endDrag releases the lock, moves the handle to the ghost's
 * position, pushes its siblings and revalidates the parent. dispatch sends each drag or release to
 * the registered MouseActionListeners, aimed at the parent panel when the start edge was grabbed.
 */
package com.belvario.drag;

import com.bratavik.server.msp.Command;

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

/**
 * The same object serves as both mouse listener and motion listener. Events may come from a child
 * component, because dragTo converts e.getSource() coordinates into this handle's own space.
 */
public class ResizeHandle extends SplitPanel implements MouseListener, MouseMotionListener {


    public ResizeHandle() {
    }

    /**
     * Reference component for constrained drags. When the start edge is grabbed, the parent
     * panel's baseComponent is used instead, which requires the parent panel to be a ResizeHandle.
     */
    private Component baseComponent;

    public void setBaseComponent(Component baseComponent) {
        this.baseComponent = baseComponent;
    }

    /**
     * True by default, so a ghost move is refused while the pointer lies above or left of the
     * reference component.
     */
    private boolean constrained = true;

    /**
     *
     * @param mouseListener MouseActionListener
     */
    public void addListener(MouseActionListener mouseListener) {
        // The list is created lazily, so calling removeListener before any add just returns.
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.add(mouseListener);
    }

    public void removeListener(MouseActionListener mouseListener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(mouseListener);
    }

    /**
     * Drag events reach listeners through onPress and releases through onRelease; every other
     * event ID is ignored. The target is the parent panel when the start edge was grabbed,
     * otherwise this handle. Before each call, lastLocation is copied to the parent panel so that
     * it sees the handle's latest position.
     */
    public void dispatch(MouseEvent me) {
        boolean flag = SplitPanel.flag;
        if (listeners == null) {
            return;
        }
        int id = me.getID();
        for (int i = 0; i < listeners.size(); i++) {
            MouseActionListener res = (MouseActionListener) listeners.get(i);
            SplitPanel sp = getParentPanel();
            if (sp != null) {
                sp.lastLocation = lastLocation;
            }
            if (id == MouseEvent.MOUSE_DRAGGED) {
                if (atStartEdge) {
                    res.onPress(me, getParentPanel());
                }
                if (!atStartEdge || flag) {
                    res.onPress(me, this);
                }
            }
            if (id == MouseEvent.MOUSE_RELEASED) {
                if (atStartEdge) {
                    res.onRelease(me, getParentPanel());
                    if (flag) {
                        res.onRelease(me, this);
                    }
                } else {
                    res.onRelease(me, this);
                }
            }
            if (flag) {
                break;
            }
        }
    }

    /**
     * Raw Vector of MouseActionListener, null until the first addListener.
     */
    private Vector listeners;

    // -- Attributes --
    public void setIndex(int i) {
        index = i;
    }

    /**
     * Returns the value stored by setIndex.
     */
    public int getIndex2() {
        return index;
    }

    public void setConstrained(boolean b) {
        constrained = b;
    }

    public void setParentPanel(SplitPanel container) {
        parentPanel = container;
    }

    public SplitPanel getParentPanel() {
        return parentPanel;
    }

    // -- MouseMotionListener --
    public void mouseDragged(MouseEvent e) {
        dragTo(e);
    }

    /**
     * Returns early when resizing is disabled, or when the start edge is grabbed but there is no
     * parent panel. WeightedLayout.activePanel acts as a static lock: the first handle to drag
     * claims it, and other handles ignore drags until endDrag clears it.
     */
    void dragTo(MouseEvent e) {
        boolean flag = SplitPanel.flag;
        if (!resizeEnabled) {
            return;
        }
        if (getParentPanel() == null && atStartEdge) {
            return;
        }
        if (WeightedLayout.activePanel == null) {
            WeightedLayout.activePanel = this;
        }
        if (WeightedLayout.activePanel != this) {
            return;
        }
        if (com.belvario.b.d.isOldSwing()) {
            setCursor(orientation == 0 ? eastCursor : northCursor);
            if (flag) {
                ownerFrame(this).setCursor(orientation == 0 ? eastCursor : northCursor);
            }

        } else {
            ownerFrame(this).setCursor(orientation == 0 ? eastCursor : northCursor);
        }
        Component parent = getParent();
        // The immediate parent's screen position is captured before the walk up, because clamping
        // uses that position. The topmost ancestor found by the walk becomes the ghost's owner and
        // must be a Frame for the cast to succeed.
        Point parentLocationOnScreen = parent.getLocationOnScreen();
        while (parent.getParent() != null) {
            parent = parent.getParent();
            if (flag) break;
        }


        // The ghost window and dragStartBounds are created only on the first drag event of a
        // gesture.
        if (!ghostVisible) { // starting to move here - create the ghost from scratch
            dragStartBounds = getBounds();
            ghostWindow = new Window((Frame) parent);
            ghostWindow.setBackground(getBackground().darker());
        }
        Container contentPane = getParent();
        Dimension containerDim = contentPane.getSize();
        Point contentLocationOnScreen = getLocationOnScreen();
        Insets insets = contentPane.getInsets();
        // Insets are removed from the extent along the handle's length, so the ghost spans only
        // the parent's inner area.
        if (orientation == 0) {
            containerDim.width -= (insets.right + insets.left);
            if (flag) {
                containerDim.height -= (insets.top + insets.bottom);
            }
        } else {
            containerDim.height -= (insets.top + insets.bottom);
        }
        Rectangle handleBounds = getBounds();
        int handleX = e.getX();
        int handleY = e.getY();
        // Events from a child are mapped into this handle's coordinates before they are used.
        if (e.getSource() != this) {
            Point p = SwingUtilities.convertPoint(
                    (Component) e.getSource(), handleX, handleY, this);
            handleX = p.x;
            handleY = p.y;
        }
        // Only the axis being dragged follows the pointer; the other axis stays at the handle's
        // screen position. Example, orientation 0: handle at screen y 300 and pointer at handle y
        // -40 gives newYpos 260.
        int newXpos = contentLocationOnScreen.x +
                (orientation == 1 ? handleX : 0);
        int newYpos = contentLocationOnScreen.y +
                (orientation == 0 ? handleY : 0);
        // Make sure it's not too far to the left or right
        boolean tooFarLeft = newXpos < parentLocationOnScreen.x + insets.left;
        // Lower clamp. Example: parent at screen x 100 with a left inset of 5 means any newXpos
        // below 105 becomes 105.
        if (tooFarLeft) {
            newXpos = parentLocationOnScreen.x + insets.left;
        }
        // Upper clamp keeps the whole ghost inside the parent. Example: parent x 100, inner width
        // 400, handle width 4 caps newXpos at 496.
        if ((!tooFarLeft || flag) && orientation == 1 &&
                newXpos > parentLocationOnScreen.x + containerDim.width -
                        handleBounds.width) {
            newXpos = parentLocationOnScreen.x + containerDim.width -
                    handleBounds.width;
        }
        // ... or too far up or down
        boolean tooFarUp = newYpos < parentLocationOnScreen.y + insets.top;
        if (tooFarUp) {
            newYpos = parentLocationOnScreen.y + insets.top;
        }
        if ((!tooFarUp || flag) && orientation == 0 &&
                newYpos > parentLocationOnScreen.y + containerDim.height -
                        handleBounds.height) {
            newYpos = parentLocationOnScreen.y + containerDim.height -
                    handleBounds.height;
        }

        // Only move the ghost window if it is within the allowed confines.

        boolean allowGhostMove = true;
        // The pointer is converted into the reference component's space; a negative y (orientation
        // 0) or x (other orientations) cancels this step's ghost move, but the gesture continues.
        if (constrained) {
            if (orientation == 0) {
                Component compareTo = null;
                if (atStartEdge) {
                    compareTo = ((ResizeHandle) getParentPanel()).baseComponent;
                } else {
                    compareTo = this.baseComponent;
                }
                if (SwingUtilities.convertPoint(
                        (Component) e.getSource(), e.getX(), e.getY(),
                        compareTo).y < 0) {
                    allowGhostMove = false;
                }
            }
            if (orientation != 0 || flag) {
                Component compareTo = null;
                if (atStartEdge) {
                    compareTo = ((ResizeHandle) getParentPanel()).baseComponent;
                } else {
                    compareTo = this.baseComponent;
                }
                if (SwingUtilities.convertPoint(
                        (Component) e.getSource(), e.getX(), e.getY(),
                        compareTo).x < 0) {
                    allowGhostMove = false;
                }
            }
        }
        if (allowGhostMove) {
            // The ghost keeps the handle's thickness across the drag axis and the container's
            // inner size along it. A thickness of 0 becomes 1 pixel.
            int moveHeightCorrection = handleBounds.height;
            int moveWidthCorrection = handleBounds.width;

            if (moveWidthCorrection == 0) {
                moveWidthCorrection = 1;
            }
            if (moveHeightCorrection == 0) {
                moveHeightCorrection = 1;
            }
            ghostWindow.setBounds(
                    newXpos, newYpos,
                    orientation == 1 ? moveWidthCorrection : containerDim.width,
                    orientation == 0 ? moveHeightCorrection : containerDim.height);
        }
        // ghostVisible marks a drag in progress; endDrag uses it to tell whether there is anything
        // to finish.
        if (!ghostVisible) {
            ghostWindow.setVisible(true);
            ghostVisible = true;
        }
        // Listeners are notified of every drag step, including steps where the ghost stayed put.
        dispatch(e);
    }

    // -- MouseListener --
    public void mouseEntered(MouseEvent e) {

    }

    /**
     * Set by mouseMoved. True when the pointer is within 2 pixels of the top edge (orientation 0)
     * or the left edge, which routes the drag to the parent panel.
     */
    private boolean atStartEdge = false;

    /**
     * The hover zone is a 2-pixel band at each end of the drag axis. Example, orientation 0 with
     * height 6: y 0 to 2 is the start edge, y 4 to 6 is the far edge (6 - y <= 2), and y 3 falls
     * outside and gets the default cursor.
     */
    public void mouseMoved(MouseEvent e) {
        boolean flag = SplitPanel.flag;
        Component comp = (Component) e.getSource();
        int x = e.getX();
        int y = e.getY();
        boolean withinHoverZone = false;
        atStartEdge = false;
        Dimension dimension = comp.getSize();

        SplitPanel parentPanel = getParentPanel();
        if (orientation == 0) {
            if (dimension.height - y <= 2 || y <= 2) {
                withinHoverZone = true;
                if (y <= 2) {
                    atStartEdge = true;
                    if (flag) {
                        atStartEdge = false;
                    }

                } else {
                    atStartEdge = false;
                }
            }
        }
        if (orientation != 0 || (flag && withinHoverZone)) {
            if (dimension.width - x <= 2 || x <= 2) {
                withinHoverZone = true;
                if (x <= 2) {
                    atStartEdge = true;
                    if (flag) {
                        atStartEdge = false;
                    }

                } else {
                    atStartEdge = false;
                }
            }
        }
        // Without a parent panel there is no previous panel to resize, so the start edge does not
        // count.
        if (parentPanel == null && atStartEdge) {
            // no parent, there's no previous, therefore no handle here.
            withinHoverZone = false;

        }
        if (!withinHoverZone) {
            ((Component) e.getSource()).setCursor(defaultCursor);
            return;
        }
        ((Component) e.getSource()).setCursor(
                orientation == 0 ? eastCursor : northCursor);
        hoverOn(e);
        if (Command.flag) {
            SplitPanel.flag = !flag;
        }
    }

    // -- helper(s) --
    void hoverOn(MouseEvent e) {
        if (WeightedLayout.activePanel != null) {
            return;
        }
        if (!resizeEnabled) {
            return;
        }
        setCursor(orientation == 0 ? eastCursor : northCursor);
        hovered = true;
        invalidate();
        validate();
        repaint();
    }

    /**
     * Mirror of hoverOn: clears hovered and restores the default cursor under the same two guards.
     */
    void hoverOff(MouseEvent e) {
        if (WeightedLayout.activePanel != null) {
            return;
        }
        if (!resizeEnabled) {
            return;
        }
        setCursor(defaultCursor);
        hovered = false;
        invalidate();
        validate();
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        endDrag(e);
    }



    public void mouseClicked(MouseEvent e) {
        // Do nothing
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    // -- helper(s) --

    void endDrag(MouseEvent e) {
        if (!resizeEnabled) {
            return;
        }
        if (ghostVisible) { // any resize going on?

            if (WeightedLayout.activePanel != this) {
                return;
            }
            // Clear out static reference here or we won't be able to drag don't drag anymore!!
            WeightedLayout.activePanel = null;
            Point screenLocationOnScreen = ghostWindow.getLocationOnScreen();
            Point parentScreenPosition = getParent().getLocationOnScreen();

            Point currentLocation = new Point(
                    screenLocationOnScreen.x - parentScreenPosition.x,
                    screenLocationOnScreen.y - parentScreenPosition.y);
            // The ghost is disposed and the fields are reset, so the next drag builds a fresh
            // ghost.
            ghostWindow.setVisible(false);
            ghostWindow.dispose();
            ghostWindow = null;
            ghostVisible = false;
            Rectangle handleBounds = getBounds();

            (handleBounds).x += (orientation == 1 ? e.getX() : 0);
            (handleBounds).y += (orientation == 0 ? e.getY() : 0);
            lastLocation = currentLocation;
            setLocation(currentLocation);
            setCursor(defaultCursor);

            // On newer Swing the drag cursor was set on the owner frame, so it is reset there as
            // well.
            if (!com.belvario.b.d.isOldSwing()) {
                ownerFrame(this).setCursor(defaultCursor);
            }
            // Siblings are pushed before the parent revalidates, so the layout sees the handle's
            // new position.
            pushSiblings();
            hovered = false;
            invalidate();
            getParent().validate();
            WeightedLayout.activePanel = null;
            // Can clear the reference as the drag over is finished.
            dispatch(e);
        }

    }

}
