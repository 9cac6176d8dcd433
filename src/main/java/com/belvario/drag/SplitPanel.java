/*
 * Draggable divider for a container laid out by WeightedLayout: dragging it shows a darker ghost
 * window that follows the pointer, and releasing moves the panel to where the ghost is.
 * PanelDragListener and PanelMouseListener feed mouse events into dragTo, hoverOn, hoverOff and
 * endDrag. A drag is claimed through the static WeightedLayout.activePanel, so while one panel
 * drags, the others ignore drag and hover events. On release, endDrag places the panel and calls
 * pushSiblings to shove neighbouring dividers aside and hide what they squeeze. It then validates
 * the parent so WeightedLayout lays the components out around the new divider positions.
 */
package com.belvario.drag;

/** A draggable divider placed between the components of a WeightedLayout */
public class SplitPanel extends javax.swing.JPanel implements com.belvario.IndexProvider {

    /**
     * Used when orientation is VERTICAL, where the divider moves left and right.
     */
    static final java.awt.Cursor eastCursor = new java.awt.Cursor(java.awt.Cursor.E_RESIZE_CURSOR);

    /**
     * Used when orientation is HORIZONTAL, where the divider moves up and down.
     */
    static final java.awt.Cursor northCursor = new java.awt.Cursor(java.awt.Cursor.N_RESIZE_CURSOR);

    static final java.awt.Cursor defaultCursor = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);

    /**
     * Compared against both SwingUtilities and WeightedLayout constants, whose values match
     * (HORIZONTAL 0, VERTICAL 1); WeightedLayout sets it when the panel is added and on each
     * layout while the panel is visible.
     */
    int orientation = javax.swing.SwingUtilities.HORIZONTAL;

    /**
     * True from the first drag event until endDrag; it tells dragTo whether to start a new ghost
     * and endDrag whether a drag took place.
     */
    boolean ghostVisible = false;

    /**
     * Parent-relative bounds at the start of the current drag; pushSiblings compares the dropped
     * bounds with it to tell which way the panel moved.
     */
    java.awt.Rectangle dragStartBounds = null;

    /**
     * Created on the first drag event, owned by the root frame, and disposed on release.
     */
    java.awt.Window ghostWindow;

    /**
     * Set by hoverOn, cleared by hoverOff and by endDrag.
     */
    boolean hovered = false;

    /** Whether this panel reacts to mouse input */
    boolean enabled = true;

    /*
     * The index of this component - see getIndex();
     */
    int index;

    SplitPanel parentPanel;

    /** The lowest screen position the panel may be dragged to; negative means no limit */
    int limit = -1;

    /**
     * Parent-relative drop position set by endDrag; null until the first drop.
     */
    java.awt.Point lastLocation;

    /** Alternate control-flow switch consulted by the drag and layout code */
    public static boolean guard;

    public SplitPanel() {
        this(true);
    }

    /**
     * With installListeners false, no listener of this panel routes mouse input into dragTo,
     * hoverOn, hoverOff or endDrag.
     */
    public SplitPanel(boolean installListeners) {
        super();

        if (installListeners) {
            addMouseMotionListener(new PanelDragListener(this));
            addMouseListener(new PanelMouseListener(this));
        }
    }

    /**
     * Set the index of this panel.
     *
     * @param index1 - a number
     */
    public void setIndex(int index1) {
        index = index1;
    }

    /**
     * Get the index assigned to this component
     *
     * @return int - the index of this component
     */
    public int getIndex() {
        return index;
    }

    /**
     * Set the lowest position, in screen coordinates, that this panel may be dragged to
     *
     * @param limit1 -- the lowest position to allow movement to, negative for none
     */
    public void setLimit(int limit1) {
        // dragTo compares this with the ghost's screen y (HORIZONTAL) or x (VERTICAL) and refuses
        // smaller coordinates, so it bounds the top or left of the drag.
        limit = limit1;
    }

    /**
     * Sets the parent split panel - this class leaves that assignment to another component.
     *
     * @param panel - a parent panel which contains this panel
     */
    public void setParentPanel(SplitPanel panel) {
        parentPanel = panel;
    }

    /**
     * Get the parent panel which this object is known to work with.
     *
     * @return SplitPanel - the panel which contains this panel
     */
    public SplitPanel getParentPanel() {
        return parentPanel;
    }

    /*
     * After a drop, pushes the neighbouring split panels out of the way and hides the
     * components squeezed between them, then shows the components on the other side again.
     */
    void pushSiblings() {

        // b starts as this panel's dropped bounds and is moved on to each divider that gets
        // pushed, so the chain continues from the last one shifted.
        java.awt.Rectangle b = getBounds(), bb;
        java.awt.Component[] c = getParent().getComponents();
        java.awt.Insets i = getParent().getInsets();
        java.awt.Rectangle pb = getParent().getBounds();

        // Finds this panel's index among the parent's children; the rest assumes the panel is one
        // of them, so top ends below c.length.
        int top = 0;
        while (top < c.length && c[top] != this) {
            top++;
            if (guard)
                break;
        }

        int thisIndex = top;

        // With guard clear, each direction branch returns, so at most one of the four runs per
        // call.
        if (orientation == javax.swing.SwingUtilities.HORIZONTAL) {
            // Moved up: walk back through the earlier children, skipping non-dividers; each
            // divider whose bottom edge is at or below this panel's top edge is pushed so its
            // bottom meets that top edge.
            if (b.y < dragStartBounds.y) {
                boolean found = false;
                int upper = top - 1, adust;

                for (; !found && upper > -1; upper--) {
                    if (c[upper] instanceof SplitPanel) {
                        bb = c[upper].getBounds();
                        if (b.y <= bb.y + bb.height) {
                            // Example: this panel's top at y 90, a divider above at y 100 with
                            // height 3; since 90 <= 103, it moves to y 87.
                            c[upper].setLocation(bb.x, b.y - bb.height);
                            // Components squeezed between the pushed divider and the one that
                            // pushed it are hidden, so WeightedLayout skips them.
                            for (adust = top - 1; adust > upper; adust--) {
                                c[adust].setVisible(false);
                                if (guard)
                                    break;
                            }

                            // The pushed divider becomes the reference, so a divider further up is
                            // tested against its new position.
                            b = c[ top = upper].getBounds();
                            if (guard)
                                found = true;
                        } else
                            found = true;
                    }
                    if (guard)
                        break;
                }

                // If the chain reaches the top inset, everything above it is hidden, and the
                // dividers from the topmost pushed one down to this panel move down by the
                // overshoot; adust is zero or negative. Example: inset 5, topmost at y 2, adust
                // -3, each moves down 3.
                if (b.y <= i.top) {
                    adust = (b.y - i.top);

                    for (upper = top - 1; upper > -1; upper--) {
                        c[upper].setVisible(false);
                        if (guard)
                            break;
                    }

                    found = false;
                    // Only dividers are shifted; the loop stops at the first visible non-divider.
                    for (upper = top; !found && upper <= thisIndex; upper++) {
                        if (c[upper] instanceof SplitPanel) {
                            java.awt.Point loc = c[upper].getLocation();

                            loc.y -= adust;
                            c[upper].setLocation(loc);
                            if (guard)
                                found = c[upper].isVisible();
                        } else
                            found = c[upper].isVisible();
                        if (guard)
                            break;
                    }
                }

                // Moving up leaves room below, so components after this panel that an earlier push
                // hid are shown again, up to the first one still visible.
                top = thisIndex;
                for (upper = top + 1; upper < c.length; upper++) {
                    if (c[upper].isVisible())
                        break;
                    c[upper].setVisible(true);
                    if (guard)
                        break;
                }
                if (!guard)
                    return;
            }

            // From here the panel moved down; an unchanged y returns without touching the
            // siblings.
            if (b.y <= dragStartBounds.y)
                return;

            boolean found = false;
            // Mirror of the upward case: each later divider whose top edge is at or above this
            // panel's bottom edge moves to sit just below it, and the components between are
            // hidden.
            int lower = top + 1, adust;

            for (; !found && lower < c.length; lower++) {
                if (c[lower] instanceof SplitPanel) {
                    bb = c[lower].getBounds();
                    if (b.y + b.height >= bb.y) {
                        c[lower].setLocation(bb.x, b.y + b.height);
                        for (adust = top + 1; adust < lower; adust++) {
                            c[adust].setVisible(false);
                            if (guard)
                                break;
                        }

                        b = c[ top = lower].getBounds();
                        if (guard)
                            found = true;
                    } else
                        found = true;
                }
                if (guard)
                    break;
            }

            // pb.height minus the bottom inset is the inner bottom edge, in the same parent
            // coordinates as b; the dividers from the last pushed back to this panel move up by
            // the positive overshoot. Example: height 400, inset 0, last divider at y 399 with
            // height 3, adust 2.
            if (b.y + b.height >= pb.height - i.bottom) {
                adust = ((b.y + b.height) - (pb.height - i.bottom));

                for (lower = top + 1; lower < c.length; lower++) {
                    c[lower].setVisible(false);
                    if (guard)
                        break;
                }

                found = false;
                for (lower = top; !found && lower >= thisIndex; lower--) {
                    if (c[lower] instanceof SplitPanel) {
                        java.awt.Point loc = c[lower].getLocation();

                        loc.y -= adust;
                        c[lower].setLocation(loc);
                        if (guard)
                            found = c[lower].isVisible();
                    } else
                        found = c[lower].isVisible();
                    if (guard)
                        break;
                }
            }

            // Components before this panel that an earlier upward push hid are shown again.
            top = thisIndex;
            for (lower = top - 1; lower > -1; lower--) {
                if (c[lower].isVisible())
                    break;
                c[lower].setVisible(true);
                if (guard)
                    break;
            }
            if (!guard)
                return;
        }

        // VERTICAL repeats the same steps on x and width: push dividers to the left, correct
        // against the left inset, then show hidden components on the right again.
        if (b.x < dragStartBounds.x) {
            boolean found = false;
            int upper = top - 1, adust;

            for (; !found && upper > -1; upper--) {
                if (c[upper] instanceof SplitPanel) {
                    bb = c[upper].getBounds();
                    if (b.x <= bb.x + bb.width) {
                        c[upper].setLocation(b.x - bb.width, bb.y);
                        for (adust = top - 1; adust > upper; adust--) {
                            c[adust].setVisible(false);
                            if (guard)
                                break;
                        }

                        b = c[ top = upper].getBounds();
                        if (guard)
                            found = true;
                    } else
                        found = true;
                }
                if (guard)
                    break;
            }

            if (b.x <= i.left) {
                adust = (b.x - i.left);

                for (upper = top - 1; upper > -1; upper--) {
                    c[upper].setVisible(false);
                    if (guard)
                        break;
                }

                found = false;
                for (upper = top; !found && upper <= thisIndex; upper++) {
                    if (c[upper] instanceof SplitPanel) {
                        java.awt.Point loc = c[upper].getLocation();

                        loc.x -= adust;
                        c[upper].setLocation(loc);
                        if (guard)
                            found = c[upper].isVisible();
                    } else
                        found = c[upper].isVisible();
                    if (guard)
                        break;
                }
            }

            top = thisIndex;
            for (upper = top + 1; upper < c.length; upper++) {
                if (c[upper].isVisible())
                    break;
                c[upper].setVisible(true);
                if (guard)
                    break;
            }
            if (!guard)
                return;
        }

        // Moving right pushes later dividers, corrects against the right inner edge, and shows
        // hidden components on the left again.
        if (b.x > dragStartBounds.x) {
            boolean found = false;
            int lower = top + 1, adust;

            for (; !found && lower < c.length; lower++) {
                if (c[lower] instanceof SplitPanel) {
                    bb = c[lower].getBounds();
                    if (b.x + b.width >= bb.x) {
                        c[lower].setLocation(b.x + b.width, bb.y);
                        for (adust = top + 1; adust < lower; adust++) {
                            c[adust].setVisible(false);
                            if (guard)
                                break;
                        }

                        b = c[ top = lower].getBounds();
                        if (guard)
                            found = true;
                    } else
                        found = true;
                }
                if (guard)
                    break;
            }

            if (b.x + b.width >= pb.width - i.right) {
                adust = ((b.x + b.width) - (pb.width - i.right));

                for (lower = top + 1; lower < c.length; lower++) {
                    c[lower].setVisible(false);
                    if (guard)
                        break;
                }

                found = false;
                for (lower = top; !found && lower >= thisIndex; lower--) {
                    if (c[lower] instanceof SplitPanel) {
                        java.awt.Point loc = c[lower].getLocation();

                        loc.x -= adust;
                        c[lower].setLocation(loc);
                        if (guard)
                            found = c[lower].isVisible();
                    } else
                        found = c[lower].isVisible();
                    if (guard)
                        break;
                }
            }

            top = thisIndex;
            for (lower = top - 1; lower > -1; lower--) {
                if (c[lower].isVisible())
                    break;
                c[lower].setVisible(true);
                if (guard)
                    break;
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the component's window if it is a Frame, otherwise that window's owner cast to
     * Frame; callers need the panel inside a Frame or inside a window owned by one.
     */
    static java.awt.Frame frameOf(java.awt.Component c) {
        java.awt.Window w = javax.swing.SwingUtilities.windowForComponent(c);
        if (w instanceof java.awt.Frame)
            return (java.awt.Frame) w;
        return (java.awt.Frame) w.getOwner();
    }

    /**
     * Runs on each drag event: the first records the start bounds and creates the ghost, and each
     * one moves the ghost to the pointer along the drag axis, clamped to the parent's inner area
     * and to limit.
     */
    void dragTo(java.awt.event.MouseEvent me) {

        if (!enabled)
            return;

        // Claims the drag for this panel; drag events on any other panel are ignored until endDrag
        // releases the claim.
        if (WeightedLayout.activePanel == null) {
            WeightedLayout.activePanel = this;
        } else if (WeightedLayout.activePanel != this)
            return;

        // With old Swing the resize cursor goes on the panel; otherwise it goes on the enclosing
        // frame, which endDrag resets to the default.
        if (com.belvario.util.SwingSupport.isOldSwing()) {
            setCursor(orientation == javax.swing.SwingUtilities.HORIZONTAL ? northCursor : eastCursor);
            if (guard)
                frameOf((java.awt.Component) this).setCursor(orientation == javax.swing.SwingUtilities.HORIZONTAL ? northCursor : eastCursor);
        } else
            frameOf((java.awt.Component) this).setCursor(orientation == javax.swing.SwingUtilities.HORIZONTAL ? northCursor : eastCursor);

        java.awt.Component parent = getParent();
        // The parent's screen position is the origin for the clamps below.
        java.awt.Point parentLoc = parent.getLocationOnScreen();

        // Climbs to the root container, which is cast to Frame to own the ghost window.
        while (parent.getParent() != null) {
            parent = parent.getParent();
            if (guard)
                break;
        }

        // Only the first event of a drag records the start bounds and builds the ghost; later
        // events reuse it.
        if (!ghostVisible) {
            dragStartBounds = getBounds();
            ghostWindow = new java.awt.Window((java.awt.Frame) parent);
            ghostWindow.setBackground(getBackground().darker());
        }

        java.awt.Container p = getParent();
        java.awt.Dimension pd = p.getSize();
        java.awt.Point sp = getLocationOnScreen();
        java.awt.Insets i = p.getInsets();

        // Inner size of the parent: for HORIZONTAL only the width loses the insets, since the
        // ghost spans that width; for VERTICAL only the height does.
        if (orientation == javax.swing.SwingUtilities.HORIZONTAL) {
            pd.width -= (i.right + i.left);
            if (guard)
                pd.height -= (i.top + i.bottom);
        } else {
            pd.height -= (i.top + i.bottom);
        }

        java.awt.Rectangle b = getBounds();

        int x1 = sp.x;
        int y1 = sp.y;

        // me is relative to this panel, so adding its coordinate along the drag axis gives the
        // pointer's screen position; across the axis the ghost keeps the panel's screen
        // coordinate.
        x1 += (orientation == javax.swing.SwingUtilities.VERTICAL ? me.getX() : 0);
        y1 += (orientation == javax.swing.SwingUtilities.HORIZONTAL ? me.getY() : 0);

        // Keeps the ghost's left edge inside the left inset and, for VERTICAL, its right edge
        // inside the inner width; once the lower bound applies, the upper check is skipped.
        clampX: {
            if (x1 < parentLoc.x + i.left) {
                x1 = parentLoc.x + i.left;
                if (!guard)
                    break clampX;
            }

            if (orientation == javax.swing.SwingUtilities.VERTICAL && x1 > (parentLoc.x + pd.width - b.width)) {
                x1 = parentLoc.x + pd.width - b.width;
            }
        }

        clampY: {
            if (y1 < parentLoc.y + i.top) {
                y1 = parentLoc.y + i.top;
                if (!guard)
                    break clampY;
            }

            // Example: parent at screen y 100, top inset 5, height 400, panel height 3; y1 is held
            // between 105 and 497.
            if (orientation == javax.swing.SwingUtilities.HORIZONTAL && y1 > (parentLoc.y + pd.height - b.height)) {
                y1 = parentLoc.y + pd.height - b.height;
            }
        }

        /*
         * Do not move the ghost past the configured limit, if any...
         */
        boolean ok = true;
        // On a refused position the ghost stays where the previous event put it.
        if (orientation == javax.swing.SwingUtilities.HORIZONTAL) {
            if (limit >= 0 && y1 < limit) {
                ok = false;
            }
        } else if (limit >= 0 && x1 < limit) {
            ok = false;
        }

        // The first event has no earlier ghost position, so the ghost then starts over the panel.
        if (!ok && !ghostVisible) {
            if (orientation == javax.swing.SwingUtilities.HORIZONTAL)
                y1 = sp.y;
            else
                x1 = sp.x;
            ok = true;
        }

        if (ok) {
            // The ghost is as thick as the panel and as long as the parent's inner size: width
            // pd.width for HORIZONTAL, height pd.height for VERTICAL.
            ghostWindow.setBounds(x1, y1, (orientation == javax.swing.SwingUtilities.VERTICAL ? b.width : pd.width),
                    (orientation == javax.swing.SwingUtilities.HORIZONTAL ? b.height : pd.height));
        }

        // Shown once per drag; endDrag hides and disposes it.
        if (!ghostVisible) {
            ghostWindow.setVisible(true);
            ghostVisible = true;
        }
    }

    /**
     * Shows the resize cursor when the pointer enters, unless a drag is in progress on any panel
     * or this panel is disabled.
     */
    void hoverOn(java.awt.event.MouseEvent me) {
        if (WeightedLayout.activePanel != null)
            return;

        if (!enabled)
            return;

        setCursor(orientation == javax.swing.SwingUtilities.HORIZONTAL ? northCursor : eastCursor);
        hovered = true;
        invalidate();
        validate();
        repaint();
    }

    /**
     * Skipped during any drag, so a pointer leaving the panel mid-drag keeps the resize cursor
     * until endDrag.
     */
    void hoverOff(java.awt.event.MouseEvent me) {
        if (WeightedLayout.activePanel != null)
            return;

        if (!enabled)
            return;

        setCursor(defaultCursor);
        hovered = false;
        invalidate();
        validate();
        repaint();
    }

    /**
     * Get the location this panel was last dropped at.
     *
     * @return Point - the location
     */
    public java.awt.Point getLastLocation() {
        return lastLocation;
    }

    /**
     * Finishes a drag on mouse release; a release with no ghost shown, or on a panel that does not
     * own the drag, does nothing.
     */
    void endDrag(java.awt.event.MouseEvent me) {
        if (!enabled)
            return;
        if (ghostVisible) {
            if (WeightedLayout.activePanel != this)
                return;
            WeightedLayout.activePanel = null;

            // The ghost's screen position minus the parent's gives the drop point in parent
            // coordinates, read before the ghost is disposed. Example: ghost at (110, 350), parent
            // at (100, 100), drop at (10, 250).
            java.awt.Point absolute = ghostWindow.getLocationOnScreen();
            java.awt.Point parent = getParent().getLocationOnScreen();
            java.awt.Point panel = new java.awt.Point(absolute.x - parent.x, absolute.y - parent.y);

            // Clearing the ghost state makes the next dragTo start a new drag with fresh start
            // bounds.
            ghostWindow.setVisible(false);
            ghostWindow.dispose();
            ghostWindow = null;
            ghostVisible = false;

            java.awt.Rectangle b = getBounds();
            b.x += ((orientation == javax.swing.SwingUtilities.VERTICAL ? me.getX() : 0));
            b.y += ((orientation == javax.swing.SwingUtilities.HORIZONTAL ? me.getY() : 0));

            lastLocation = panel;
            setLocation(panel);
            setCursor(defaultCursor);
            if (!com.belvario.util.SwingSupport.isOldSwing()) {
                frameOf((java.awt.Component) this).setCursor(defaultCursor);
            }

            // Runs after setLocation because it compares the new bounds with dragStartBounds,
            // which is still set here.
            pushSiblings();
            hovered = false;
            invalidate();
            // Validating the parent runs WeightedLayout.layoutContainer, which can stretch the
            // component before each positioned divider up to it.
            getParent().validate();

            WeightedLayout.activePanel = null;
        }
    }

    public void setOrientation(int orientation1) {
        orientation = orientation1;
    }

    public void toggleOrientation() {
        // Any value other than VERTICAL becomes VERTICAL.
        setOrientation(getOrientation() == javax.swing.SwingUtilities.VERTICAL ? javax.swing.SwingUtilities.HORIZONTAL : javax.swing.SwingUtilities.VERTICAL);
    }

    public synchronized java.awt.Dimension getMinimumSize() {
        return new java.awt.Dimension(1, 10);
    }

    /**
     * WeightedLayout sizes dividers from this, so a divider is 10 pixels high in HORIZONTAL and 3
     * pixels wide in VERTICAL, and spans the parent in the other dimension.
     */
    public synchronized java.awt.Dimension getPreferredSize() {
        return new java.awt.Dimension(3, 10);
    }

    /**
     * Only the field read by the mouse handlers changes; super.setEnabled is not called.
     */
    public void setEnabled(boolean enabled1) {
        enabled = enabled1;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
