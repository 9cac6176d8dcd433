/*
 * Header for a dockable panel that floats its parent in a popup window, tracks focus from global
 * mouse events and docks the parent back into a SplitPanel. The constructor installs the drag
 * listeners and builds an EventForwarder. addNotify and removeNotify register and remove that
 * forwarder, so focus tracking runs only while the button is displayed. openAtSize chooses the
 * active menu, shows the popup, takes focus and notifies listeners chained through
 * AWTEventMulticaster. During a drag, findMenuAt finds the SplitPanel under the pointer,
 * showDropMarker draws a thin bar at the insertion edge, and openDocked inserts the parent before
 * or after the anchor.
 */
package com.belvario;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import com.belvario.util.d;

class MenuButton extends TitledPanel {

    /**
     * Menu that the parent is detached from before it is reopened or docked.
     */
    SplitPanel primaryMenu;
    java.awt.Point anchorPoint;
    OutlineBorderWindows hoverWindow;
    /**
     * Static, so every button shares one marker window, created with the owner frame of the first
     * button that needs it.
     */
    static BackgroundWindow dropMarker;
    Dimension lastSize;
    SplitPanel secondaryMenu;
    boolean active;
    /**
     * autoOpen is checked by canShowPopup and dragEnabled by startDrag; the hover, click and
     * resize flags are only stored here.
     */
    boolean autoOpen = true, popupShowing, hoverEnabled = true,
            clickEnabled = true, dragEnabled = true, resizeEnabled = true;
    /**
     * Created only by openAtSize when newPopup is true; canShowPopup and a later openAtSize with
     * newPopup false use it as it stands.
     */
    BorderedFrameWindow popup;
    Frame ownerFrame;
    /**
     * Component the parent is docked next to; openAtSize compares it with ownerFrame.
     */
    Component anchor;
    Cursor resizeCursor;
    boolean openRequested;
    boolean highlighted =
            false;
    boolean focused = false;
    SplitPanel activeMenu;
    DockablePanel source;
    int margin = 5;
    boolean hasSubmenu = false;
    /**
     * Listener chain built by AWTEventMulticaster, null while no listener is registered.
     */
    java.awt.event.ActionListener selectionListeners = null;
    static final Color DARK_BLUE = new Color(0, 0, 101);
    static final Color PALE_CYAN = new Color(200, 225, 225);
    static final Color MID_GRAY = new Color(140, 140, 140);
    static final Color LIGHT_GRAY = new Color(195, 195, 195);

    public MenuButton(DockablePanel panel, String title, boolean vertical) {
        this(panel, title, null, MID_GRAY, LIGHT_GRAY, vertical);
    }

    public MenuButton(DockablePanel panel, String title, Icon icon, boolean vertical) {
        this(panel, title, icon, MID_GRAY, LIGHT_GRAY, vertical);
    }

    public MenuButton(DockablePanel panel, String title) {
        this(panel, title, false);
    }

    public MenuButton(DockablePanel panel, String title,
            Icon icon, Color headerColor1, Color headerColor2, boolean vertical) {
        super(panel, title, icon, vertical, true);
        source = panel;
        this.titleLabel.setForeground(Color.white);

        // A header gradient is set only when both colours are given, running along !vertical.
        if (headerColor1 != null && headerColor2 != null) {
            setGradient(headerColor1, headerColor2, !vertical);
        }

        this.addMouseListener(new DragMouseListener(this));
        this.addMouseMotionListener(new DragHandler(this));
        // Built here but added to the toolkit only in addNotify.
        focusForwarder = new EventForwarder(this);
    }

    private java.awt.event.AWTEventListener focusForwarder;

    public void addNotify() {
        super.addNotify();
        Toolkit.getDefaultToolkit().addAWTEventListener(focusForwarder,
                AWTEvent.MOUSE_EVENT_MASK);
    }

    public void removeNotify() {
        // Removed before super.removeNotify, keeping the pair balanced so a shown button holds
        // exactly one registration.
        Toolkit.getDefaultToolkit().removeAWTEventListener(focusForwarder);
        super.removeNotify();
    }
    /**
     * The focused colours start as DARK_BLUE on PALE_CYAN, and the unfocused ones match the
     * constructor's default header colours.
     */
    Color focusedForeground = DARK_BLUE, focusedBackground = PALE_CYAN,
    unfocusedForeground = MID_GRAY, unfocusedBackground = LIGHT_GRAY;

    public void setColors( Color focusedForeground, Color focusedBackground, Color unfocusedForeground, Color unfocusedBackground ) {
        this.focusedBackground = focusedBackground;
        this.focusedForeground = focusedForeground;
        this.unfocusedBackground = unfocusedBackground;
        this.unfocusedForeground = unfocusedForeground;
    }

    /**
     * Every mouse event reaching the forwarder recomputes focus. The point is converted from the
     * source's coordinates into the parent's, so a click at (10,10) in a child placed at (40,0)
     * becomes (50,10). A hidden parent always yields false.
     */
    private void updateFocusFromEvent(java.awt.AWTEvent event) {
        Object comp = event.getSource();
        boolean focus = false;

        MouseEvent evt = (MouseEvent) event;
        if (parent.isVisible()) {
            Point pt = evt.getPoint();
            pt = SwingUtilities.convertPoint((Component) event.getSource(), pt, parent);
            if (parent.contains(pt)) {
                focus = true;
            } else if (popup != null && comp == popup) {
                focus = true;
            }
        }

        setFocused(focus);
        // A FocusEvent sourced from the owning panel is processed on every call, even when the
        // state did not change.
        this.processFocusEvent(new java.awt.event.FocusEvent(
                source, focused ? java.awt.event.FocusEvent.FOCUS_GAINED : java.awt.event.FocusEvent.FOCUS_LOST));
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * The gradient changes and repaints only on a real change; with opaqueFlag set, the unfocused
     * gradient replaces the focused one at once.
     */
    public void setFocused(boolean focus) {
        if (focused != focus) {
            if (focus && focusedForeground != null && focusedBackground != null) {
                setGradient(focusedForeground, focusedBackground, !vertical);
                if (DecoratedPanel.opaqueFlag && unfocusedForeground != null && unfocusedBackground != null) {
                    this.setGradient(unfocusedForeground, unfocusedBackground, !vertical);
                }
            } else if (unfocusedForeground != null && unfocusedBackground != null) {
                this.setGradient(unfocusedForeground, unfocusedBackground, !vertical);
            }
            repaint();
        }

        focused = focus;
    }

    /**
     * Null listeners are ignored; synchronized so the chain is not rebuilt by two threads at once.
     */
    public synchronized void addSelectionListener(java.awt.event.ActionListener l) {
        if (l != null) {
            selectionListeners = AWTEventMulticaster.add(selectionListeners, l);
        }
    }

    public synchronized void removeSelectionListener(java.awt.event.ActionListener l) {
        if (l != null) {
            selectionListeners = AWTEventMulticaster.remove(selectionListeners, l);
        }
    }

    protected void fireSelectionEvent(DockEvent evt) {
        if (selectionListeners != null) {
            // actionPerformed accepts the DockEvent, so DockEvent is an ActionEvent subtype.
            selectionListeners.actionPerformed(evt);
        }
    }

    /**
     * Returns false with no side effect when there is no active menu or autoOpen is off. Otherwise
     * it saves the popup's screen location and size on the parent, cast to DockablePanel, before
     * calling dock(). popupShowing is cleared only if docking succeeds.
     */
    public boolean canShowPopup() {
        if (activeMenu == null) {
            return false;
        }
        if (!autoOpen) {
            return false;
        }
        DockablePanel titled = (DockablePanel) parent;

        titled.savedLocation = popup.getLocationOnScreen();
        titled.savedSize = popup.getSize();

        if (!titled.dock()) {
            return false;
        }
        popupShowing = false;
        return true;
    }

    public void openAt(Point p, boolean newPopup, boolean checkParent, boolean reset) {
        openAtSize(p, null, newPopup, checkParent, reset);
    }

    public void openAtSize(Point p, Dimension prefSize, boolean newPopup, boolean checkParent, boolean reset) {
        // Bounds are captured before the popup moves anything.
        DockEvent evt = new DockEvent(source, 104, getBounds());

        // Detaches only when reset and checkParent are both true; otherwise hasSubmenu keeps its
        // earlier value.
        if (reset && primaryMenu != null) {

            if (checkParent) {
                hasSubmenu = primaryMenu.detachComponent(parent);
            }
        }

        // The active menu is chosen only when no popup is showing: null if the anchor is the owner
        // frame or a submenu was detached (unless opaqueFlag is set), else primaryMenu.
        if (!popupShowing) {
            if (anchor == ownerFrame || hasSubmenu) {
                activeMenu = null;
                if (DecoratedPanel.opaqueFlag) {
                    activeMenu = primaryMenu;
                }
            } else {
                activeMenu = primaryMenu;
            }
        }

        // A new popup takes the parent and is sized to prefSize or the parent's preferred size;
        // with newPopup false the old popup is only moved.
        if (newPopup) {

            popup = new BorderedFrameWindow(ownerFrame);
            popup.add(parent);
            parent.setVisible(true);

            if (prefSize == null) {
                prefSize = parent.getPreferredSize();
            }

            popup.setSize(prefSize);
        }

        popup.setLocation(p);

        popupShowing = true;
        openRequested = true;
        // ReleaseTask is queued before show() and runs later on the event dispatch thread.
        scheduleShow();
        popup.show();

        // The owner frame is asked first so the popup's request comes last.
        ownerFrame.requestFocus();
        popup.requestFocus();
        setFocused(true);
        fireSelectionEvent(evt);
    }

    /**
     * When secondaryMenu.getIndex() is 0 the marker is a 2-pixel-high bar as wide as the menu, at
     * the top or bottom edge of the target, by which half holds the pointer. For a target 100 high
     * at screen y=300 with the pointer at y=70, the bar goes to y=400. Any other index gives a
     * 2-pixel-wide bar at the left or right edge.
     */
    private void showDropMarker(MouseEvent e, Component target) {
        Point dragPoint = e.getPoint();
        dragPoint = SwingUtilities.convertPoint(
                (Component) e.getSource(), dragPoint, target);

        Dimension size = target.getSize();

        Dimension markerSize = null;
        Point markerPos = null;

        Point screenPoint = target.getLocationOnScreen();
        Dimension targetSize = target.getSize();

        if (secondaryMenu.getIndex() == 0) {
            markerSize = new Dimension(secondaryMenu.getSize().width, 2);
            if (dragPoint.y > size.height / 2) {
                markerPos = new Point(screenPoint.x, screenPoint.y + targetSize.height);
            } else {
                markerPos = new Point(screenPoint.x, screenPoint.y);
            }
        } else {
            markerSize = new Dimension(2, secondaryMenu.getSize().height);
            if (dragPoint.x > size.width / 2) {
                markerPos = new Point(screenPoint.x + targetSize.width, screenPoint.y);
            } else {
                markerPos = new Point(screenPoint.x, screenPoint.y);
            }
        }

        // Created once and then only moved and resized, so it keeps the first creator's owner
        // frame.
        if (dropMarker == null) {
            dropMarker = new BackgroundWindow(ownerFrame, Color.blue);
        }

        if (!dropMarker.isVisible()) {
            dropMarker.setVisible(true);
        }

        dropMarker.setBounds(markerPos.x, markerPos.y, markerSize.width, markerSize.height);
        dropMarker.repaint();
    }

    /**
     * Each schedule method queues its task with invokeLater, so it runs after pending events in
     * the order queued.
     */
    void scheduleLayout() {
        SwingUtilities.invokeLater(new HideWindowTask(this));
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * When docking back into the same menu, the pane weight is read while the parent is still in
     * it, before detachComponent removes it; otherwise the weight is 1.
     */
    private void openDocked(Point dropPoint) {
        float oldWeight = 1;
        boolean regroup = secondaryMenu == primaryMenu;
        if (regroup) {
            oldWeight = primaryMenu.getPaneWeight(parent);
        }

        if (primaryMenu != null) {
            hasSubmenu = primaryMenu.detachComponent(parent);
        }

        // dropPoint is compared with half the anchor's size, so it is measured from the anchor's
        // top-left corner.
        Dimension size = anchor.getSize();

        // With opaqueFlag clear and index 0 the split is on y: anchor height 80 and y=50 inserts
        // after, y=30 before.
        if (secondaryMenu.getIndex() == 0) {
            if (dropPoint.y > size.height / 2) {
                secondaryMenu.insertAfterWeighted(parent, anchor, oldWeight);
                if (!DecoratedPanel.opaqueFlag) {
                    activeMenu = secondaryMenu;
                    this.attachContainer(secondaryMenu);
                    return;
                }
            }
            secondaryMenu.insertBeforeWeighted(parent, anchor, oldWeight);
            if (!DecoratedPanel.opaqueFlag) {
                activeMenu = secondaryMenu;
                this.attachContainer(secondaryMenu);
                return;
            }
        }


        // Other indices split on x the same way.
        if (dropPoint.x > size.width / 2) {
            secondaryMenu.insertAfterWeighted(parent, anchor, oldWeight);
            if (DecoratedPanel.opaqueFlag) {
                secondaryMenu.insertBeforeWeighted(parent, anchor, oldWeight);
            }
        } else {
            secondaryMenu.insertBeforeWeighted(parent, anchor, oldWeight);
        }

        activeMenu = secondaryMenu;
        this.attachContainer(secondaryMenu);
        return;
    }

    void attachContainer(Container c) {
    }

    void scheduleHide() {
        SwingUtilities.invokeLater(new ClosePopupTask(this));
    }

    /**
     * Blocks the calling thread for 100 ms; an interruption is swallowed.
     */
    private void pause() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
    }

    void scheduleShow() {
        SwingUtilities.invokeLater(new ReleaseTask(this));
    }

    void startDrag(Point p) {
        Point reference = getLocationOnScreen();
        reference.x += p.x;
        reference.y += p.y;

        if (hoverWindow == null) {
            hoverWindow = new OutlineBorderWindows(ownerFrame);
        }

        // Records the parent's size before the drag starts, even when dragging is disabled.
        lastSize = parent.getSize();

        if (!dragEnabled) {
            return;
        }
    }

    /**
     * screenPoint is used as an offset from this button's origin: button at (200,50), menu at
     * (180,40) and point (5,5) give (25,15).
     */
    private Point convertToMenuPoint(SplitPanel menu, Point screenPoint) {
        Point anchor = this.getLocationOnScreen();
        Point menuLocation = menu.getLocationOnScreen();
        return new Point(anchor.x - menuLocation.x + screenPoint.x, anchor.y - menuLocation.y + screenPoint.y);
    }

    /**
     * The button-relative point is turned into owner-frame coordinates, and then the parents of
     * the deepest hit component are walked until a SplitPanel is found. With opaqueFlag set, only
     * the hit component itself is checked.
     */
    private SplitPanel findMenuAt(Point dragPoint) {
        Frame owner = d.frameOf(MenuButton.this);
        Point owningLocation = owner.getLocationOnScreen();
        Point menuLocation = MenuButton.this.getLocationOnScreen();
        Component comp = owner.findComponentAt(new Point(menuLocation.x + dragPoint.x - owningLocation.x,
                menuLocation.y + dragPoint.y - owningLocation.y));

        while (comp != null) {
            if (comp instanceof SplitPanel) {
                return (SplitPanel) comp;
            }
            comp = comp.getParent();
            if (DecoratedPanel.opaqueFlag) {
                return null;
            }
        }
        return null;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public void setHoverEnabled(boolean hoverEnabled) {
        this.hoverEnabled = hoverEnabled;
    }

    public boolean isHoverEnabled() {
        return hoverEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }

    public void setResizeEnabled(boolean resizeEnabled) {
        this.resizeEnabled = resizeEnabled;
    }

    // Entry points for the listener and task classes that work on this button
    static void updateFocus(MenuButton button, AWTEvent event) {
        button.updateFocusFromEvent(event);
    }

    static SplitPanel menuAt(MenuButton button, Point dragPoint) {
        return button.findMenuAt(dragPoint);
    }

    static Point toMenuPoint(MenuButton button, SplitPanel menu, Point screenPoint) {
        return button.convertToMenuPoint(menu, screenPoint);
    }

    static void markDropTarget(MenuButton button, MouseEvent e, Component target) {
        button.showDropMarker(e, target);
    }

    static void dockAt(MenuButton button, Point dropPoint) {
        button.openDocked(dropPoint);
    }

    static void sleepBriefly(MenuButton button) {
        button.pause();
    }
}
