/*
 * Lets the user drag a dockable panel by its title bar and either dock it into a split pane or
 * float it in its own window. A press records the grab point and shows a FrameWindow outline. Each
 * drag event moves the outline, finds the CSplitPane under the mouse and decides whether a drop
 * would dock (blue outline plus a side indicator) or float (gray). The release then docks, floats
 * or discards the drag. A double-click toggles between floating and docked. A mouse-press listener
 * for the whole application, present between addNotify and removeNotify, drives the focus
 * colouring. Window teardown is deferred with invokeLater.
 */
package com.belvario;

import com.belvario.util.Util;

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
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/*
 * A subclass of TitleBar that has floating capabilities
 */
class FloatableTitleBar extends TitleBar {

	/**
	 * Split pane that holds the panel when the press happened; doFloat and doDock remove the panel
	 * from it.
	 */
	CSplitPane _parentSplitPane;
	/**
	 * Press point in title bar coordinates; drag and release subtract it so the outline keeps the
	 * same offset under the cursor.
	 */
	Point _initPoint;
	FrameWindow _frameWindow;
	/**
	 * Shared by every title bar and created on first use; DestroyIndicatorWindow only hides it.
	 */
	static SideWindow _indicatorWindow;
	
	/**
	 * Panel size captured on press and used for the outline during the whole drag.
	 */
	Dimension _originalSize;
	/**
	 * Split pane under the mouse at the latest drag event; doDock inserts into it.
	 */
	CSplitPane _splitPane;
	/**
	 * Decision from the latest drag event, read on release.
	 */
	boolean _canDock;
	boolean _isDockable = true;	// show docking indicator when mouse is dragged over another docking station
	boolean _isFloating;
	boolean _isFloatable = true;	// whether the parent dock panel can be dragged outside of the frame
	boolean _isDraggable = true;	// true if user able to drag the title bar regardless the panel to be floatable or not
	boolean _drawRectWhenMousePressed = true;
	boolean _canLeaveDockingStation = true;		// whether the title bar can be draged out of that docking location
	FloatWindow _floatingWindow;
	Frame _frame;
	/**
	 * Component under the mouse inside a droppable _splitPane, or null; it becomes the docking
	 * target.
	 */
	Component _currentComponent;
	Cursor _oldCursor;
	boolean _isMouseDbClicked;
	boolean _isMouseDragged = false;
	boolean _isFocused = false;
	
	/**
	 * Where a double-click on a floating panel docks it back; null makes doDockAfterDbClicked
	 * refuse.
	 */
	CSplitPane _splitPaneWhenDocked;
	DockablePanel _parentDockPanel;
	int _dividerWidth = 5;
	/**
	 * Result of removePane2; when true, a first float remembers no split pane to return to.
	 */
	boolean _isTopInFrame = false;
	/**
	 * AWTEventMulticaster chain of docking listeners, or null when none is registered.
	 */
	ActionListener actionListener = null;

	static final Color FOCUS_STARTING_COLOR = new Color(0, 0, 101);
	static final Color FOCUS_ENDING_COLOR = new Color(200, 225, 225);
	static final Color NO_FUCOS_STARTING_COLOR = new Color(140, 140, 140);
	static final Color NO_FUCOS_ENDING_COLOR = new Color(195, 195, 195);

	public FloatableTitleBar(DockablePanel parent, String title, boolean isVertical) {
		this(parent, title, null, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, isVertical);
	}

	public FloatableTitleBar(DockablePanel parent, String title, Icon icon, boolean isVertical) {
		this(parent, title, icon, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, isVertical);
	}
	
	public FloatableTitleBar(DockablePanel parent, String title) {
		this(parent, title, false);
	}

	/**
	 * The initial gradient is applied only when both colours are given, and it runs horizontally
	 * for a non-vertical bar.
	 */
	public FloatableTitleBar(DockablePanel parent, String title, Icon icon, Color startingColor, Color endingColr, boolean isVertical) {
		super(parent, title, icon, isVertical, true);
		_parentDockPanel = parent;
		_clabelctl.setForeground(Color.white);
		
		if (startingColor != null && endingColr != null) {
			setGradientBackground(startingColor, endingColr, !isVertical);
		}
		addMouseListener(new MouseAdapter2());
		addMouseMotionListener(new MouseMotionAdapter2());
		// Each title bar registers its own application-wide listener while it is shown. Only
		// presses are forwarded, so focus is tracked across all windows.
		_appWideListener =
			new AWTEventListener() {
				public void eventDispatched(AWTEvent e) {
					int id = e.getID();
					if(id == MouseEvent.MOUSE_PRESSED) {
						processAppWideMouseEvent(e);
					}
				}
			};
	}

	/**
	 * Registered only while the bar is displayable, so a bar taken out of the hierarchy stops
	 * reacting to presses.
	 */
	private AWTEventListener _appWideListener;

	public void addNotify() {
		super.addNotify();
		Toolkit.getDefaultToolkit().addAWTEventListener(_appWideListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	public void removeNotify() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(_appWideListener);
		super.removeNotify();
	}

	Color _focusStartingColor = FOCUS_STARTING_COLOR;
	Color _focusEndingColor = FOCUS_ENDING_COLOR;
	Color _noFocusStartingColor = NO_FUCOS_STARTING_COLOR;
	Color _noFocusEndingColor = NO_FUCOS_ENDING_COLOR;
	
	/**
	 * New colours show only on the next focus change, because setFocus repaints only when the
	 * state flips.
	 */
	public void setColors(Color startingColorWhenFocused, Color endingColorWhenFocused, Color startingColorWhenNoFocus, Color endingColorWhenNoFocus) {
		_focusEndingColor = endingColorWhenFocused;
		_focusStartingColor = startingColorWhenFocused;
		_noFocusEndingColor = endingColorWhenNoFocus;
		_noFocusStartingColor = startingColorWhenNoFocus;
	}

	/**
	 * Runs for every press in the application, so pressing inside one panel unfocuses every other
	 * one. The bar counts as focused when the press point, converted into _parent coordinates,
	 * lies inside _parent, or when the press came from this bar's floating window.
	 */
	private void processAppWideMouseEvent(AWTEvent e) {
		Object src = e.getSource();
		boolean isFocused = false;
		MouseEvent me = (MouseEvent) e;
		
		if (_parent.isVisible()) {
			Point mousePoint = me.getPoint();
			Point pt = SwingUtilities.convertPoint((Component) e.getSource(), mousePoint, _parent); 
			if (_parent.contains(pt)) {
				isFocused = true;
			}
			else if (_floatingWindow != null && src == _floatingWindow) {
				isFocused = true;
			}
		}

		setFocus(isFocused);
		
		// A focus event is sent on every press, even when the focus state did not change.
		FocusEvent fe = new FocusEvent(_parentDockPanel, _isFocused? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
		processFocusEvent(fe);
	}
	
	public boolean isFocused() {
		return _isFocused;
	}

	/**
	 * Recolours only when the state changes. If focus is gained but a focus colour is null, the
	 * else branch applies the no-focus colours instead.
	 */
	public void setFocus(boolean isFocused) {
		if (_isFocused != isFocused) {
			if (isFocused && _focusStartingColor != null && _focusEndingColor != null) {
				setGradientBackground(_focusStartingColor, _focusEndingColor, !_isVertical);
			}
			else if (_noFocusStartingColor != null && _noFocusEndingColor != null) {
				setGradientBackground(_noFocusStartingColor, _noFocusEndingColor, !_isVertical);
			}
			repaint();
		}
		_isFocused = isFocused;
	}
	
	/**
	 * Adds the specified docking event listener to receive docking events from this class.
	 *
	 * @param     l     the docking listener
	 */
	public synchronized void addDockingListener(ActionListener l) {
	if (l == null) {
	    return;
	}
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Removes the specified docking event listener so that it no longer receives
	 * docking events from this class. This method performs no function, nor does
	 * it throw an exception, if the listener specified by the argument was not
	 * previously added to this class.
	 *
	 * @param     l      the actionlistener; lf l is null, no exception is thrown and no action is performed.
	 */
	public synchronized void removeDockingListener(ActionListener l) {
	if (l == null) {
	    return;
	}
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
	
	/**
	 * Processes docking events occurring on this title bar by
	 * dispatching them to any registered docking listener
	 *
	 * @param e the docking event
	 */
	protected void processEvent(DockingEvent e) {
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}


	/**
	 * Reads the floating window, so it is called only while floating. It saves that window's
	 * screen location and size on the panel, so a later double-click floats the panel at the same
	 * place. _isFloating stays true if restore fails.
	 */
	public boolean doDockAfterDbClicked() {
		if (_splitPaneWhenDocked == null) {
			return false;
		}
		
		if (!_isDockable) {
			return false;
		}
			
		DockablePanel dock = (DockablePanel) _parent;
		dock._prevLocation = _floatingWindow.getLocationOnScreen();
		dock._prevSize = _floatingWindow.getSize();
		
		if (!dock.restore()) {
			return false;
		}
		
		_isFloating = false;
		return true;

	}

	
	/**
	 * A null size makes doFloat use the panel's preferred size.
	 */
	public void doFloat(Point location, boolean drawNewFloatWindow, boolean toDeleteOldComp, boolean toRemoveOldOne) {
		doFloat(location, null, drawNewFloatWindow, toDeleteOldComp, toRemoveOldOne);
	}
	
	/**
	 * The event captures the title bar bounds before the panel is moved. The panel leaves its
	 * split pane only when both removal flags are set. The return split pane is recorded only on
	 * the first float. A drop on the frame itself, or a panel that was top in frame, leaves none,
	 * which disables docking by double-click.
	 */
	public void doFloat(Point location, Dimension size, boolean drawNewFloatWindow, boolean toDeleteOldComp, boolean toRemoveOldOne) {		
		DockingEvent e = new DockingEvent(_parentDockPanel, 104, getBounds());

		if (toRemoveOldOne && _parentSplitPane != null && toDeleteOldComp) {
			_isTopInFrame = _parentSplitPane.removePane2(_parent);
		}
		
		if (!_isFloating) {
			if (_currentComponent != _frame && !_isTopInFrame) {
				_splitPaneWhenDocked = _parentSplitPane;
			}
			else {
				_splitPaneWhenDocked = null;
			}
		}

		// With drawNewFloatWindow false the existing floating window is only moved, as happens
		// when an already floating panel is dragged.
		if (drawNewFloatWindow) {
			_floatingWindow = new FloatWindow(_frame);
			_floatingWindow.add(_parent);

			
			_parent.setVisible(true);

			if (size == null) {
				size = _parent.getPreferredSize();
			}

			_floatingWindow.setSize(size);
		}
		
		_floatingWindow.setLocation(location);

		_isFloating = true;
		_isMouseDbClicked = true;

		destroyFrameWindow();
		_floatingWindow.show();
		_frame.requestFocus();
		_floatingWindow.requestFocus();

		
		setFocus(true);

		processEvent(e);
	}


	/**
	 * Places a 2-pixel line on the near or far edge of the target, chosen by which half holds the
	 * pointer. Example: in a vertical split, a target 200 high with the pointer at y 150 (more
	 * than 100) puts the line at origin.y + 200. The line's length comes from the split pane, not
	 * the target.
	 */
	private void setDockingIndicator(MouseEvent e, final Component component) {
		Point p = e.getPoint();
		Component source = (Component) e.getSource();
		Point point = SwingUtilities.convertPoint(source, p, component);
		Dimension size = component.getSize();
		Dimension indicatorSize = null;
		Point indicatorLocation = null;
		Point origin = component.getLocationOnScreen();
		Dimension splitPaneSize = component.getSize();
		
		if (_splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			indicatorSize = new Dimension(_splitPane.getSize().width, 2);
			if (point.y > size.height / 2) {
				indicatorLocation = new Point(origin.x, origin.y + splitPaneSize.height);
			}
			else {
				indicatorLocation = new Point(origin.x, origin.y);
			}
		}
		else {
			indicatorSize = new Dimension(2, _splitPane.getSize().height);
			if (point.x > size.width / 2) {
				indicatorLocation = new Point(origin.x + splitPaneSize.width, origin.y);
			}
			else {
				indicatorLocation = new Point(origin.x, origin.y);
			}
		}
		
		if (_indicatorWindow == null) {
			_indicatorWindow = new SideWindow(_frame, Color.blue);
		}

		if (!_indicatorWindow.isVisible()) {
			_indicatorWindow.setVisible(true);
		}
		
		_indicatorWindow.setBounds(indicatorLocation.x, indicatorLocation.y, indicatorSize.width, indicatorSize.height);
		_indicatorWindow.repaint();
	}

	/**
	 * Deferred to the event queue, so it runs after the current mouse handler returns.
	 */
	void destroyIndicatorWindow() {
		SwingUtilities.invokeLater(new DestroyIndicatorWindow());		
	}	

	class DestroyIndicatorWindow implements Runnable {

		public void run() {
			if (_indicatorWindow != null) {
				_indicatorWindow.setVisible(false);
			}
		}
		
	}

	public void setDockable(boolean b) {
		_isDockable = b;		
	}

	public boolean isDockable() {
		return _isDockable;
	}
	
	class MouseMotionAdapter2 extends MouseMotionAdapter {
		
		/**
		 * Does nothing unless the press created an outline, so drags on a non-draggable bar are
		 * ignored. The outline is placed at the bar's screen location plus the movement since the
		 * press. Example: bar at (300,200), pressed at (10,5), now at (60,25), gives (350,220).
		 */
		public void mouseDragged(MouseEvent e) {
			
			if (_frameWindow == null) {
				return;
			}

			DockingEvent de = new DockingEvent(_parentDockPanel, 100, getBounds());
			FloatableTitleBar.this.processEvent(de);
			
			FloatableTitleBar.this._isMouseDragged = true;
			FloatableTitleBar.this._frame.setCursor(new Cursor(Cursor.MOVE_CURSOR));
			if (FloatableTitleBar.this._floatingWindow != null) {
				FloatableTitleBar.this._floatingWindow.setCursor(new Cursor(Cursor.MOVE_CURSOR));
			}

			Point point = e.getPoint();
			Point screenPoint = FloatableTitleBar.this.getLocationOnScreen();
			screenPoint.x = screenPoint.x + point.x - FloatableTitleBar.this._initPoint.x;
			screenPoint.y = screenPoint.y + point.y - FloatableTitleBar.this._initPoint.y;

			Component component = null;
			FloatableTitleBar.this._splitPane = FloatableTitleBar.this.getParentSplitPane(point);
			FloatableTitleBar.this._currentComponent = null;
			
			if (FloatableTitleBar.this._splitPane != null) {
				point = FloatableTitleBar.this.getPointRelativeToSplitPane(FloatableTitleBar.this._splitPane, point);
				// A split pane that refuses this panel gives no target, so the drop would float.
				if (FloatableTitleBar.this._splitPane.isDroppable(FloatableTitleBar.this._parent)) {
					component = FloatableTitleBar.this._splitPane.getComponentAt(point);
					FloatableTitleBar.this._currentComponent = component;
				}
				else {
					component = null;
				}
			}


			FloatableTitleBar.this._canDock = false;

			if (component != null) {
				FloatableTitleBar.this._canDock = true;
			}

			// With leaving disabled, docking is allowed only into the split pane that already
			// holds the panel.
			if (!FloatableTitleBar.this._canLeaveDockingStation) {
				if (Util.getParentSplitPane(component) != Util.getParentSplitPane(FloatableTitleBar.this._parentDockPanel)) {
					FloatableTitleBar.this._canDock = false;
				}
			}

			if (!FloatableTitleBar.this._isDockable) {
				FloatableTitleBar.this._canDock = false;
			}

			// No side indicator is drawn when the target is the frame, but the outline still turns
			// blue.
			if (FloatableTitleBar.this._canDock) {
				if (component != FloatableTitleBar.this._frame) {
					setDockingIndicator(e, component);
				}
				FloatableTitleBar.this._frameWindow.setFloatable(false);
			} else {
				FloatableTitleBar.this._frameWindow.setFloatable(true);
			}

			FloatableTitleBar.this._frameWindow.setBounds(screenPoint.x, screenPoint.y, FloatableTitleBar.this._originalSize.width,	FloatableTitleBar.this._originalSize.height);
			FloatableTitleBar.this._frameWindow.repaint();
		}
	}
	
	class MouseAdapter2 extends MouseAdapter {
		
		
		/**
		 * Every even click count (2, 4, …) toggles the state. The remembered location and size are
		 * read before the panel is closed. The cursor saved here is what mouseReleased restores.
		 */
		public void mouseClicked(MouseEvent e) {
			
			FloatableTitleBar.this._oldCursor = getCursor();
			FloatableTitleBar.this._isMouseDbClicked = false;
			
			if (e.getClickCount() % 2 == 0) {
				if (FloatableTitleBar.this._isFloating) {
					doDockAfterDbClicked();
				}
				else if (FloatableTitleBar.this._isFloatable) {
					// float at the previously remembered location and size if there are any,
					// otherwise at the location where the parent panel is at
					DockablePanel dock = (DockablePanel) FloatableTitleBar.this._parent;
					
					Point prevLocation = dock._prevLocation;
					Dimension prevSize = dock._prevSize;
					dock.close(false);
					
					if (prevLocation == null) {
						doFloat(_parent.getLocationOnScreen(), true, true, true);
					}
					else {
						doFloat(prevLocation, true, true, true);
						if (prevSize != null) {
							FloatableTitleBar.this._floatingWindow.setSize(prevSize);
						}
					}
				}
			}
		}

		/**
		 * Creates the outline on press, before any drag; a release without a drag just removes it.
		 */
		public void mousePressed(MouseEvent e) {

			if (!_isDraggable) {
				return;
			}

			_initPoint = e.getPoint();
			_parentSplitPane = Util.getParentSplitPane(_parent);
			_frame = Util.getParentFrame(_parent);
			move(e.getPoint());
		}


		/**
		 * Three outcomes: a drop that can neither dock nor float discards the drag, a dock inserts
		 * the panel beside the target, and a float moves the panel. A dock onto the panel itself
		 * only tears the windows down.
		 */
		public void mouseReleased(MouseEvent e) {

			if (!_isMouseDragged) {
				destroyFrameWindow();
				return;
			}

			destroyIndicatorWindow();			
			_isMouseDragged = false;
			_frame.setCursor(_oldCursor);

			if (_floatingWindow != null) {
				_floatingWindow.setCursor(_oldCursor);
			}

			Point releasePoint = e.getPoint();
			Point parentLocation = _parent.getLocationOnScreen();
			Point pointInCurrentComp = null;
			boolean isSame = _currentComponent == _parent;

			// translate the mouse released point relative to the parent panel to that relative to the component below the mouse
			if (_currentComponent != null) {
				pointInCurrentComp = Util.convertPoint(releasePoint, _parent, _currentComponent);
			}
						
			if (!_canDock && !_isFloatable) {
				destroyFloatingWindow();
				destroyFrameWindow();
				return;
			}
			
			if (_canDock) {			
				if (!isSame) {
					doDock(pointInCurrentComp);
				}
				destroyFloatingWindow();
				destroyFrameWindow();
			}
			else if (_isFloatable) {
				// Screen position of the panel's top-left at the drop. Example: panel at
				// (100,100), pressed at (10,5), released at (210,55), gives (300,150).
				Point pt = new Point(releasePoint.x + parentLocation.x - _initPoint.x, releasePoint.y + parentLocation.y - _initPoint.y);
				if (!_isFloating) {
					// close the panel first
					((DockablePanel) _parent).close(false);					
				}
				
				// Only the first float closes the panel, creates a window and removes the panel
				// from its split pane; later drags just move the window.
				doFloat(pt, !_isFloating, !isSame, !_isFloating);
			}			
		}
	}

	/**
	 * Expects a target, which holds whenever _canDock is true. The panel keeps its weight only
	 * when it moves within the same split pane; otherwise the weight is 1.0. It is removed before
	 * it is inserted. Example: in a horizontal split a target 300 wide with the drop at x 200
	 * (more than 150) gets the panel after it.
	 */
	private void doDock(Point pointInCurrentComp) {
		float w = (float) 1.0;

		if (_parentSplitPane == _splitPane) {
			w = _parentSplitPane.getWeight(_parent);
		}

		if (_parentSplitPane != null) {
			_isTopInFrame = _parentSplitPane.removePane2(_parent);
		}

		Dimension size = _currentComponent.getSize();

		if (_splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
			if (pointInCurrentComp.y > size.height / 2) {
				_splitPane.addPaneAfter(_parent, _currentComponent, w);
			}
			else {
				_splitPane.addPaneBefore(_parent, _currentComponent, w);
			}
		}
		else {
			if (pointInCurrentComp.x > size.width / 2) {
				_splitPane.addPaneAfter(_parent, _currentComponent, w);
			}
			else {
				_splitPane.addPaneBefore(_parent, _currentComponent, w);
			}
		}

		this._splitPaneWhenDocked = _splitPane;
		refresh(_splitPane);
	}

	void refresh(Container con) {
	}
	
	/**
	 * Deferred; _isFloating is cleared when it runs, even if there is no window.
	 */
	void destroyFloatingWindow() {

		SwingUtilities.invokeLater(new DestroyFloatingWindow());
	}

	private void sleep() {
		try {
			Thread.sleep(100);
		}
		catch (Exception e) {
		}
	}

	class DestroyFloatingWindow implements Runnable {

		/**
		 * Hides the window, pauses 100 ms, then disposes it and drops the reference so the next
		 * float creates a new one.
		 */
		public void run() {
			_isFloating = false;
			if (_floatingWindow != null) {
				_floatingWindow.setVisible(false);
				sleep();
				_floatingWindow.dispose();
				_floatingWindow = null;
			}
		}

	}
	
	void destroyFrameWindow() {
		SwingUtilities.invokeLater(new DestroyFrameWindow());
	}

	class DestroyFrameWindow implements Runnable {

		public void run() {
			if (_frameWindow != null) {
				_frameWindow.dispose();
				_frameWindow = null;
			}
		}

	}

	/**
	 * Creates the outline once per press and records the panel size that the drag draws.
	 */
	void move(Point p) {
		Point screenPoint = getLocationOnScreen();

		screenPoint.x += p.x;
		screenPoint.y += p.y;

		if (_frameWindow == null) {
			_frameWindow = new FrameWindow(_frame);
		}

		_originalSize = _parent.getSize();

		if (!_drawRectWhenMousePressed) {
			return;
		}
	}

	/**
	 * Adds the offset between the bar's and the split pane's screen origins. Example: bar
	 * (120,80), split pane (100,50), point (5,5), gives (25,35).
	 */
	private Point getPointRelativeToSplitPane(CSplitPane split, Point point) {
		Point point1 = getLocationOnScreen();
		Point point2 = split.getLocationOnScreen();
		return new Point((point1.x - point2.x) + point.x, (point1.y - point2.y) + point.y);
	}

	/**
	 * Converts the bar-relative point to frame coordinates, takes the deepest component there, and
	 * walks up its parents to the first CSplitPane, or returns null.
	 */
	private CSplitPane getParentSplitPane(Point point) {

		Frame frame = Util.getParentFrame(this);

		Point frameLocation = frame.getLocationOnScreen();
		Point thisLocation = getLocationOnScreen();

		Point p = new Point(thisLocation.x + point.x - frameLocation.x, thisLocation.y + point.y - frameLocation.y);

		Component component = frame.findComponentAt(p);//get the component below the mouse

		while (component != null) {
			if (component instanceof CSplitPane)
				return (CSplitPane) component;
			component = component.getParent();
		}
		return null;
	}

	public boolean isFloating() {
		return _isFloating;
	}

	/**
	 * When false, a release that cannot dock discards the drag and double-clicks do not float.
	 */
	public void setFloatable(boolean b) {
		_isFloatable = b;
	}

	public boolean isFloatable() {
		return _isFloatable;
	}

	/**
	 * When false, presses are ignored, so no outline appears and dragging does nothing.
	 */
	public void setDraggable(boolean b) {
		_isDraggable = b;
	}

	public boolean isDraggable() {
		return _isDraggable;
	}

	public boolean getDrawRectWhenMousePressed() {
		return _drawRectWhenMousePressed;
	}

	public void setDrawRectWhenMousePressed(boolean b) {
		_drawRectWhenMousePressed = b;
	}

	public boolean canLeaveDockingStation() {
		return _canLeaveDockingStation;
	}

	public void setCanLeaveDockingStation(boolean b) {
		_canLeaveDockingStation = b;
	}

	

}
