package com.telsania;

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
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import com.util.cache.UiUtils;

/**
 * A component that can be docked inside a dock panel. It is a panel with a caption.
 * It can be floated, that is, moved away from the dock panel to which it belongs,
 * and docked back again, for example after a double click on the caption.
 */
class DockablePanel extends CaptionedPanel {
    /**
     * A reference to the parent splitpane
     */
    DockingSplitPane _parentSplitPane;
    Point _initPoint;
    /**
     * The outline window created when the panel is dragged
     */
    OutlineWindow _frameWindow;
    /**
     * An instance of indicator window used for indicating docking position
     */
    static DockingIndicatorWindow _indicatorWindow;

    /**
     * Size of the parent captured by dragBy on each call in normal mode.
     */
    Dimension _originalSize;
    /**
     * The splitpane used as the docking target
     */
    DockingSplitPane _splitPane;
    boolean _canDock;
    /**
     * Indication whether it can be docked back to the dock panel
     */
    boolean _isDockable = true;
    /**
     * Indicate whether it is currently floating or not
     */
    boolean _isFloating;
    /**
     * Whether it can float
     */
    boolean _isFloatable = true;
    /**
     * Whether it can be moved(dragged)
     */
    boolean _isDraggable = true;

    boolean _drawRectWhenMousePressed = true;

    /**
     * whether it can leave the docking station.
     */
    boolean _canLeaveDockingStation = true;

    /**
     * Created by doFloat when a new window is needed; doDockAfterDbClicked and later doFloat calls
     * without a new window read it, so a float that created it must come first.
     */
    FloatingWindow _floatingWindow;

    /**
     * Owner of the floating, outline and indicator windows; doFloat asks it for focus before the
     * floating window.
     */
    Frame _frame;
    /**
     * The reference component used when docking
     */
    Component _currentComponent;
    Cursor _oldCursor;
    boolean _isMouseDbClicked;
    boolean _isMouseDragged;
    /**
     * A boolean indicating whether it is in focus or not
     */
    boolean _isFocused = false;
    /**
     * The splitpane that it belongs to when it was last docked.
     */
    DockingSplitPane _splitPaneWhenDocked;
    /**
     * The dock panel in which this panel belongs to. It always points to the dock panel
     * even when it is currently floating.
     */
    DockPanel _parentDockPanel;

    int _dividerWidth = 5;

    /**
     * When true, doFloat records no split pane to dock back into, so a double-click dock returns
     * false.
     */
    boolean _isTopInFrame = false;

    ActionListener actionListener = null;

    /**
     * Default gradient pairs. The constructors start with the no-focus pair, which matches
     * _isFocused being false.
     */
    static final Color FOCUS_STARTING_COLOR = new Color(0, 0, 101);
    static final Color FOCUS_ENDING_COLOR = new Color(200, 225, 225);
    static final Color NO_FUCOS_STARTING_COLOR = new Color(140, 140, 140);
    static final Color NO_FUCOS_ENDING_COLOR = new Color(195, 195, 195);

    Color _focusStartingColor = FOCUS_STARTING_COLOR;
    Color _focusEndingColor = FOCUS_ENDING_COLOR;
    Color _noFocusStartingColor = NO_FUCOS_STARTING_COLOR;
    Color _noFocusEndingColor = NO_FUCOS_ENDING_COLOR;

    /**
     * Constructor for this class
     * @param dockPanel
     * @param label
     * @param vertical
     */
    public DockablePanel(DockPanel dockPanel, String label, boolean vertical) {
        // No icon, unfocused gradient.
        this(dockPanel, label, null, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, vertical);
    }

    public DockablePanel(DockPanel dockPanel, String label, Icon icon, boolean vertical) {
        this(dockPanel, label, icon, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, vertical);
    }

    public DockablePanel(DockPanel dockPanel, String label) {
        // Defaults to the horizontal layout.
        this(dockPanel, label, false);
    }

    public DockablePanel(DockPanel dockPanel, String label, Icon icon, Color c1, Color c2, boolean vertical) {
        super(dockPanel, label, icon, vertical, true);
        _parentDockPanel = dockPanel;
        _clabelctl.setForeground(Color.white);
        if (!BevelBorders.isBypassMode()) {
            // With either color null no gradient is set, and the CaptionedPanel background stays.
            // The gradient flag is the inverse of vertical, the same as in setFocus, so focus
            // changes keep the direction.
            if (c1 != null && c2 != null)
                setGradientBackground(c1, c2, !vertical);

            // Mouse handling is installed only outside bypass mode, so in bypass mode the caption
            // does not react to dragging.
            addMouseListener(new DockMouseListener(this));
            addMouseMotionListener(new DockMouseMotionListener(this));
            /**
             * Add a listener to allow resetting this component state when the user clicks anywhere
             */
            _appWideListener = new AppWideMouseListener(this);
        }

    }

    private java.awt.event.AWTEventListener _appWideListener;

    public void addNotify() {
        super.addNotify();
        Toolkit.getDefaultToolkit().addAWTEventListener(_appWideListener, AWTEvent.MOUSE_EVENT_MASK);
    }

    public void removeNotify() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(_appWideListener);
        super.removeNotify();
    }

    /**
     * Set the various colors associated with the DockablePanel
     * @param startingFocusColor
     * @param endingFocusColor
     * @param startingNoFocusColor
     * @param endingNoFocusColor
     */
    public void setColors(Color  startingFocusColor, Color endingFocusColor, Color startingNoFocusColor, Color endingNoFocusColor){
        // Takes effect at the next focus change, because setFocus repaints only when the status
        // changes. A null pair makes setFocus skip that gradient.
        _focusStartingColor = startingFocusColor;
        _focusEndingColor = endingFocusColor;
        _noFocusStartingColor = startingNoFocusColor;
        _noFocusEndingColor = endingNoFocusColor;
    }

    /**
     * Update the focus status from a mouse event anywhere in the application
     * @param e
     */
    final void processAppWideMouseEvent(AWTEvent e){
        Object source = e.getSource();

        // The cast holds because the application-wide listener is registered with MOUSE_EVENT_MASK
        // only.
        MouseEvent me =(MouseEvent)e;
        // Any click outside the parent, or any click while the parent is hidden or not in normal
        // mode, removes focus.
        boolean newFucosStatus = false;
        /**
         * Check if the mouse event occurs in the boundary or the dock panel.
         */
        if(BevelBorders.isNormalMode() && _parent.isVisible()){
            // The point is converted from the coordinates of the clicked component to those of the
            // dock panel, so contains works on the panel's own bounds.
            Point p = me.getPoint();
            p = SwingUtilities.convertPoint((Component)e.getSource(), p, _parent);
            if(_parent.contains(p)) newFucosStatus = true;
            // A click on the floating window counts even where it falls outside the parent's
            // bounds.
            if(_floatingWindow != null && source == _floatingWindow) newFucosStatus = true;
        }
        /**
         * Set focus of this dock panel
         */
        setFocus(newFucosStatus);
        /**
         * Trigger the dock panel to change by firing an event
         */
        this.processFocusEvent(new FocusEvent(_parentDockPanel, (_isFocused ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST)));
    }

    /**
     * Accessor to the focus status
     * @return
     */
    public boolean isFocused(){
        return _isFocused;
    }

    /**
     * set The focus status of this dock panel
     * @param isFocused  focus status
     */
    public void setFocus(boolean isFocused){
        // Repaints only on a real change, because this runs for every mouse event in the
        // application.
        if(!BevelBorders.isBypassMode() && _isFocused != isFocused){
            // If either focus color is null, a focused panel falls back to the no-focus gradient.
            if(isFocused && _focusStartingColor != null && _focusEndingColor != null)
            {
                setGradientBackground(_focusStartingColor, _focusEndingColor, !_isVertical);
            }
            else
            {
                if(_noFocusStartingColor != null && _noFocusEndingColor != null){
                    setGradientBackground(_noFocusStartingColor, _noFocusEndingColor, !_isVertical);
                }
            }
            this.repaint();
        }
        // The status is recorded even in bypass mode or when no colors are set.
        _isFocused = isFocused;
    }


    /**
     * Add a docking listener to this component. The listener will be notified of
     * events that genetated from certian actions on certian actions on a dockablePanel instance.
     * @param l
     */
    public synchronized void addDockingListener(ActionListener l) {
       if (l == null) {
           return;
       }

       // The multicaster chains listeners. Adding the same listener twice makes it get each event
       // twice.
       actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Remove an existing docking listener from this instance.
     * @param l
     */
    public synchronized void removeDockingListener(ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = AWTEventMulticaster.remove(actionListener,l);
    }

    /**
     * Delivers a docking event to every listener in the chain.
     */
    protected void processEvent(DockingEvent e) {
       if (!BevelBorders.isBypassMode() && actionListener == null) {
           return;
       }
       actionListener.actionPerformed(e);
   }

    /**
     * Perform the actual dock action when double clicked on the caption bar
     * @return true if successful
     */
    public boolean doDockAfterDbClicked(){
        // In normal mode, docking back needs both a remembered split pane and the dockable flag.
        boolean normalMode = BevelBorders.isNormalMode();
        if(normalMode){
            if(_splitPaneWhenDocked == null) return false;
            if(!_isDockable) return false;
        }
        DockPanel dp = (DockPanel)(normalMode ? _parent : (Container) this);
        // The floating window's screen position and size are stored on the dock panel before
        // restore. They are read from _floatingWindow, so the panel must have been floated first.
        dp._prevLocation = _floatingWindow.getLocationOnScreen();
        dp._prevSize = _floatingWindow.getSize();
        boolean succeeded = dp.restore();
        if(normalMode){
            if(succeeded == false) return false;
            // _isFloating is cleared only when restore succeeds.
            _isFloating = false;
            return true;
        }
        return succeeded;
    }


    /**
     * Convenient method for a common use of the following method
     * @param offSet
     * @param isPlain
     */
    public void doFloat(Point offSet, boolean isPlain, boolean isMouseDragged, boolean isRelocating){
        doFloat(offSet, null, isPlain, isMouseDragged, isRelocating);
    }

    /**
     * Perform a float (actually an undocking)action.
     * @param offset
     *                  The point where it will be locate on the screen when first floated
     * @param dim
     *             Dimension of the dock panel when floated
     * @param isPlain
     *             whether a new floating window is created
     * @param isMouseDragged
     *             whether it is triggered by a mouse drag or not.
     * @param isRelocating
     *             whether it is relocating an existing DockablePanel
     */
    public void doFloat(Point offset, Dimension dim, boolean isPlain, boolean isMouseDragged, boolean isRelocating){
        // The event carries the bounds from before the panel leaves its place.
        DockingEvent e = new DockingEvent(_parentDockPanel, 104, getBounds());

        boolean normalMode = BevelBorders.isNormalMode();
        // Outside normal mode a new window is created only when relocating; in normal mode isPlain
        // decides.
        boolean createWindow = isRelocating;

        if(normalMode){
            // The top-pane status is refreshed only for relocations driven by a mouse drag.
            if(isRelocating && _parentSplitPane != null && isMouseDragged){
                _isTopInFrame = _parentSplitPane.isTopPane(_parent);
            }
            // The split pane to return to is recorded only when leaving the docked state. A panel
            // whose reference is the frame, or that is top in the frame, gets null, so a later
            // double-click dock returns false.
            if(!_isFloating){
                if(_currentComponent != _frame && !_isTopInFrame) _splitPaneWhenDocked = _parentSplitPane;
                else _splitPaneWhenDocked = null;
            }
            createWindow = isPlain;
        }
        if(createWindow){
            _floatingWindow = new FloatingWindow(_frame);
            // Adding the parent to the window takes it out of its current container.
            _floatingWindow.add(_parent);

            if(normalMode){
                _parent.setVisible(true);
                // With no size given, the preferred size of the parent is used.
                if(dim == null) dim = _parent.getPreferredSize();
            }
            _floatingWindow.setSize(dim);
        }

        // Without a new window the existing _floatingWindow is moved, so it must already exist.
        _floatingWindow.setLocation(offset);
        _isFloating = true;
        _isMouseDbClicked = true;

        scheduleFloatingShow();
        _floatingWindow.show();
        // The frame is asked for focus first, so the floating window's request is the last one
        // made.
        _frame.requestFocus();
        _floatingWindow.requestFocus();
        setFocus(true);

        // Listeners are told after the window is shown and focused.
        this.processEvent(e);
    }
    /**
     * Set the visual indication of dock position
     * @param e
     * @param referenceComponent
     */
    final void setDockingIndicator(MouseEvent e, Component referenceComponent){
        // The mouse point is converted into the coordinates of the reference component.
        Point p = e.getPoint();
        boolean bypassMode = BevelBorders.isBypassMode();
        p = SwingUtilities.convertPoint((Component)e.getSource(), p, referenceComponent);
        Dimension panelSize = referenceComponent.getSize();
        Point dockPoint = null;
        Dimension indicatorSize = null;

        // Set up
        Point refComponentLocation = referenceComponent.getLocationOnScreen();
        Dimension refComponentSize = referenceComponent.getSize();
        // Vertical split: a 2-pixel line as wide as the split pane, at the bottom edge of the
        // reference when the mouse is in its lower half, else at the top. With a height of 200 and
        // y = 120, 120 > 100 gives the bottom edge.
        if(_splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT){
            indicatorSize = new Dimension(_splitPane.getSize().width, 2);
            if(bypassMode){
                dockPoint = p;
            }
            else if(p.y > panelSize.height/2){
                dockPoint = new Point(refComponentLocation.x, refComponentLocation.y+refComponentSize.height);
            }
            else
                dockPoint = new Point(refComponentLocation.x, refComponentLocation.y);
        }
        else {
            // Horizontal split: a 2-pixel line as tall as the split pane, at the right edge when
            // the mouse is in the right half, else at the left.
            indicatorSize = new Dimension(2, _splitPane.getSize().height);
            if(bypassMode){
                dockPoint = p;
            }
            else if(p.x > panelSize.width/2){
                dockPoint = new Point(refComponentLocation.x+refComponentSize.width, refComponentLocation.y);
            }
            else
                dockPoint = new Point(refComponentLocation.x, refComponentLocation.y);
        }

        if(!bypassMode){
            // The indicator window is static and shared by all panels. It is created once, owned
            // by the frame of the first panel that needs it.
            if(_indicatorWindow == null) _indicatorWindow = new DockingIndicatorWindow(_frame, Color.blue);
            if(!_indicatorWindow.isVisible()) _indicatorWindow.setVisible(true);
            _indicatorWindow.setBounds(dockPoint.x, dockPoint.y, indicatorSize.width, indicatorSize.height);
        }
        _indicatorWindow.repaint();
    }

    void scheduleUpdate() {
        // Runs on the event dispatch thread after the events already queued.
        SwingUtilities.invokeLater(new IndicatorWindowHider(this));
    }

    /**
     * Set whether it can be docked or not
     * @param isDockable
     */
    public void setDockable(boolean isDockable){
        _isDockable = isDockable;
    }

    /**
     * @return wheteher it is dockable or not
     */
    public boolean isDockable(){
        return _isDockable;
    }

    /**
     * Dock the floating dockablePanel back to the DockPanel instance;
     * @param offset
     *          The actual offset
     */
    final void doDock(Point offset){
        // New panels get weight 1. A panel docked again into its own split pane keeps its old
        // weight.
        float weight = 1f;
        boolean bypassMode = BevelBorders.isBypassMode();
        Component referenceComponent = _parentSplitPane;
        if(!bypassMode){
            if(_parentSplitPane == _splitPane) weight = _parentSplitPane.getWeight(_parent);
            if(_parentSplitPane != null) _isTopInFrame = _parentSplitPane.isTopPane(_parent);
            referenceComponent = _currentComponent;
        }
        // The offset is compared with half of the reference component's size, which chooses the
        // side of the insert.
        Dimension referenceComponentSize = referenceComponent.getSize();
        int orientation = _splitPane.getOrientation();
        // in bypass mode the orientation value itself is compared below
        int position = orientation;
        if(!bypassMode){
            if(orientation == JSplitPane.VERTICAL_SPLIT){
                // A height of 300 and offset.y = 160 inserts after the reference; 150 or less
                // inserts before it.
                if(offset.y > referenceComponentSize.height/2){
                    _splitPane.addPaneAfter(_parent, _currentComponent, weight);
                }
                else _splitPane.addPaneBefore(_parent, _currentComponent, weight);
                // Recorded so a later double-click dock can return to this split pane.
                _splitPaneWhenDocked = _splitPane;
                onDocked(_splitPane);
                return;
            }
            // Horizontal splits use the x offset against the width.
            position = offset.x;
        }
        if(position > referenceComponentSize.width/2){
            _splitPane.addPaneAfter(_parent, _currentComponent, weight);
            if(bypassMode) _splitPane.addPaneBefore(_parent, _currentComponent, weight);
        }
        else _splitPane.addPaneBefore(_parent, _currentComponent, weight);
        _splitPaneWhenDocked = _splitPane;
        onDocked(_splitPane);
    }

    /**
     * Called after it has been docked into the split pane; does nothing by default.
     * @param splitPane
     */
    void onDocked(Container splitPane){
    }

    void scheduleDockUpdate() {
        // Runs on the event dispatch thread after the events already queued.
        SwingUtilities.invokeLater(new FloatingWindowDisposer(this));
    }

    /**
     * Pause the current thread for 100 ms.
     */
    final void sleep(){
        // Blocks the calling thread, so a call on the event dispatch thread freezes the UI for
        // that time.
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }

    }

    void scheduleFloatingShow() {
        // Runs on the event dispatch thread after the events already queued; doFloat also shows
        // the window at once.
        SwingUtilities.invokeLater(new FloatingWindowShower(this));
    }

    void dragBy(Point p){

        Point floatingPanelLoc = getLocationOnScreen();
        floatingPanelLoc.x +=p.x;
        floatingPanelLoc.y +=p.y;
        if(BevelBorders.isNormalMode()){
            // The outline window is created once and reused for later drags.
            if(_frameWindow == null) _frameWindow =new OutlineWindow(_frame);
            _originalSize = _parent.getSize();
        }

        if(!_drawRectWhenMousePressed) {
                return;
        }

    }

    /**
     * Turns p, relative to this panel, into split pane coordinates. With the panel at (300,200),
     * the split pane at (100,50) and p = (10,5), the result is (210,155).
     */
    final Point getPointRelativeToSplitPane(DockingSplitPane splitPane, Point p){
        Point floatingPanelLoc = getLocationOnScreen();
        Point splitPaneLoc = splitPane.getLocationOnScreen();
        return new Point(floatingPanelLoc.x-splitPaneLoc.x+p.x, floatingPanelLoc.y-splitPaneLoc.y+p.y);
    }

    /**
     * Finds the component under p, relative to this panel, in frame coordinates, and walks up to
     * the nearest DockingSplitPane. Returns null if there is none, and always null outside normal
     * mode.
     */
    final DockingSplitPane getParentSplitPane(Point p){
        Frame f = UiUtils.getParentFrame(this);
        boolean normalMode = BevelBorders.isNormalMode();
        // getLocationOnScreen needs the frame to be showing.
        Point loc = f.getLocationOnScreen();

        Point floatingPanelLoc = getLocationOnScreen();
        Component component = f.findComponentAt(new Point(floatingPanelLoc.x+p.x-loc.x, floatingPanelLoc.y+p.y-loc.y));

        while(component != null){
            if(normalMode){
                if(component instanceof DockingSplitPane) return (DockingSplitPane)component;
            }
            component = component.getParent();
            if(!normalMode) break;
        }

        return null;
    }

    public boolean isFloating(){
        return _isFloating;
    }

    public boolean isFloatable(){
        return _isFloatable;
    }

    public void setFloatable(boolean isFloatable){
         _isFloatable = isFloatable;
    }

    /**
     * Set whether it can be dragged or not by the mouse. If it cannot be
     * dragged, it cannot be moved around by the user
     * @param isDraggable
     */
    public void setDraggable(boolean isDraggable){
        _isDraggable = isDraggable;
    }

    public boolean isDraggable(){
        return _isDraggable;
    }

    public  boolean getDrawRectWhenMousePressed(){
        return  _drawRectWhenMousePressed;
    }

    public  void setDrawRectWhenMousePressed (boolean drawRectWhenMousePressed){
        _drawRectWhenMousePressed =  drawRectWhenMousePressed;
    }

    /**
     * @return whether it can leave the docking station
     */
    public boolean canLeaveDockingStation() {
        return  _canLeaveDockingStation;
    }

    public void setCanLeaveDockingStation(boolean canLeaveDockingStation) {
        _canLeaveDockingStation = canLeaveDockingStation;
    }   
}
