/*
 * Makes a title bar panel that can be dragged, floated in its own window and docked back into a
 * MultiSplitPane. doFloat moves the _parent component into a PaintedWindow and records in
 * _splitPaneWhenDocked which split pane it left, so that doDockAfterDbClicked can put it back
 * through DockablePanel2.restore. doDock removes _parent from its current split pane and inserts
 * it before or after _currentComponent in _splitPane, using the same half-of-target test that
 * setDockingIndicator uses to place the blue guide line. A Toolkit-wide mouse listener, present
 * only between addNotify and removeNotify, drives setFocus, which swaps between the focus and
 * no-focus gradients. Docking listeners are chained with AWTEventMulticaster, and doFloat sends
 * them a DockingEvent.
 */
package com.valnedor;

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
import javax.swing.SwingUtilities;

import com.valnedor.util.UiUtils;

class DockablePanel extends TitleBarPanel {
	/**
	 * Parent pane (it may not be the parent node)
	 */
	MultiSplitPane _parentSplitPane;
	/**
	 * Location where mouse pressed
	 */
	Point _initPoint;
	/**
	 * The transparent window to draw the dragged border
	 */
	Registry _frameWindow;
	/**
	 * Docking indicator
	 */
	static DockingIndicator _indicatorWindow;
	Dimension _originalSize;
	MultiSplitPane _splitPane; // parent split pane
	boolean _canDock;
	boolean _isDockable = true;
	boolean _isFloating;
	boolean _isFloatable;
	boolean _isDraggable;
	boolean _drawRectWhenMousePressed; // whether draw border when dragging
	boolean _canLeaveDockingStation; // if false, once docked, cannot be
										// floated
	PaintedWindow _floatingWindow;
	Frame _frame;
	Component _currentComponent; // the component being dragged
	Cursor _oldCursor;
	boolean _isMouseDbClicked;
	boolean _isMouseDragged;

	boolean _isFocused;

	/**
	 * Split pane that doDockAfterDbClicked returns the panel to; doFloat leaves it null when the
	 * panel was floated from the frame itself or _isTopInFrame is set.
	 */
	MultiSplitPane _splitPaneWhenDocked;
	DockablePanel2 _parentDockPanel;

	int _dividerWidth;

	/**
	 * Holds what removePaneInternal returned the last time _parent was removed; when true, doFloat
	 * leaves no split pane to dock back into.
	 */
	boolean _isTopInFrame = false;

	ActionListener actionListener = null;
	static final Color FOCUS_STARTING_COLOR = new Color(0, 0, 101);
	static final Color FOCUS_ENDING_COLOR = new Color(200, 225, 225);
	static final Color NO_FUCOS_STARTING_COLOR = new Color(140, 140, 140);
	static final Color NO_FUCOS_ENDING_COLOR = new Color(195, 195, 195);
	Color _focusStartingColor = FOCUS_STARTING_COLOR;
	Color _focusEndingColor = FOCUS_ENDING_COLOR;
	Color _noFocusStartingColor = NO_FUCOS_STARTING_COLOR;
	Color _noFocusEndingColor = NO_FUCOS_ENDING_COLOR;

	public DockablePanel(DockablePanel2 parent, String title, boolean canClose) {
		// The two shorter constructors pass the no-focus colours, so a new panel starts with the
		// unfocused look, which matches _isFocused being false.
		this(parent, title, null, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, canClose);
	}

	public DockablePanel(DockablePanel2 parent, String title, Icon icon, boolean canClose) {
		this(parent, title, icon, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, canClose);
	}

	public DockablePanel(DockablePanel2 parent, String title) {
		this(parent, title, false);
	}

	public DockablePanel(DockablePanel2 parent, String title, Icon icon, Color fromColor, Color toColor,
			boolean canClose) {
		super(parent, title, icon, canClose, true);

		_isFloatable = true;
		_isDraggable = true;
		_drawRectWhenMousePressed = true;
		_canLeaveDockingStation = true;
		_isMouseDragged = false;
		_isFocused = false;

		_dividerWidth = 5;
		_isTopInFrame = false;
		actionListener = null;

		_focusStartingColor = FOCUS_STARTING_COLOR;
		_focusEndingColor = FOCUS_ENDING_COLOR;
		_noFocusStartingColor = NO_FUCOS_STARTING_COLOR;
		_noFocusEndingColor = NO_FUCOS_ENDING_COLOR;
		_parentDockPanel = parent;

		_clabelctl.setForeground(java.awt.Color.white);

		// The gradient is applied only when both colours are given; otherwise the panel keeps the
		// background TitleBarPanel set up.
		if (fromColor != null && toColor != null)
			setGradientBackground(fromColor, toColor, !canClose);

		addMouseListener(new DockableMouseListener(this));
		addMouseMotionListener(new DockableDragListener(this));

		// This listener is registered with the default Toolkit while the panel is shown, so it sees
		// mouse events from the whole application, not just this panel. That is how a click
		// elsewhere takes focus away.
		_appWideListener = new AppWideMouseListener(this);
	}

	private java.awt.event.AWTEventListener _appWideListener;

	/**
	 * Pairs with removeNotify so the application-wide listener is registered only while the panel
	 * is displayable; the default Toolkit holds every registered listener, so a listener left
	 * registered would keep the panel reachable and keep receiving events.
	 */
	public void addNotify() {
		super.addNotify();
		Toolkit.getDefaultToolkit().addAWTEventListener(_appWideListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	public void removeNotify() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(_appWideListener);
		super.removeNotify();
	}

	public void setColors(Color focusStartingColor, Color focusEndingColor, Color noFocusStartingColor,
			Color noFocusEndingColor) {
		_focusEndingColor = focusEndingColor;
		_focusStartingColor = focusStartingColor;
		_noFocusEndingColor = noFocusEndingColor;
		_noFocusStartingColor = noFocusStartingColor;
	}

	// Focuses this panel when a mouse event lands inside it or its floating window
	final void processAppWideMouseEvent(AWTEvent ae) {
		boolean focus = false;
		Object o = ae.getSource();
		MouseEvent me = (MouseEvent) ae;
		if (_parent.isVisible()) {
			Point p = me.getPoint();
			// Maps the click from its source component into _parent's coordinates; for example, a
			// click at (10,5) in a child placed at (20,30) inside _parent becomes (30,35).
			Point q = SwingUtilities.convertPoint((Component) ae.getSource(), p, _parent);

			if (_parent.contains(q))
				focus = true;
			else if (_floatingWindow != null && o == _floatingWindow)
				focus = true;
		}
		// Any mouse event outside _parent and its floating window, or any event while _parent is
		// hidden, clears focus, so a click elsewhere in the application unfocuses this panel.
		setFocus(focus);

		// A FocusEvent sourced from _parentDockPanel is processed on every mouse event, even when
		// the focus state did not change.
		int focusId = _isFocused ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST;
		FocusEvent fe = new FocusEvent(_parentDockPanel, focusId);
		processFocusEvent(fe);
	}

	/**
	 * 
	 * @return true if the panel get the focus
	 */
	public boolean isFocused() {
		return _isFocused;
	}

	/**
	 * Set the focus to this panel or not.
	 * 
	 * @param focus
	 *            <code>true</code> to request focus, <code>false</code>
	 *            otherwise.
	 */
	public void setFocus(boolean focus) {
		// Colours change and repaint happen only on a real state change. When focus is requested
		// but a focus colour is null, the else branch applies the no-focus gradient instead.
		if (_isFocused != focus) {
			if (focus && _focusStartingColor != null && _focusEndingColor != null) {
				setGradientBackground(_focusStartingColor, _focusEndingColor, !_isVertical);
			} else {
				if (_noFocusStartingColor != null && _noFocusEndingColor != null)
					setGradientBackground(_noFocusStartingColor, _noFocusEndingColor, !_isVertical);
			}
			repaint();
		}
		_isFocused = focus;
	}

	public synchronized void addDockingListener(ActionListener l) {
		if (l == null)
			return;
		// The multicaster chains listeners, so processEvent reaches each registered listener
		// through one reference; a null argument is ignored.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeDockingListener(ActionListener l) {
		if (l == null)
			return;
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	protected void processEvent(DockingEvent e) {
		// With no listener registered the event is dropped.
		if (actionListener == null)
			return;
		else {
			actionListener.actionPerformed(e);
		}
	}

	public boolean doDockAfterDbClicked() {
		// Fails without side effects when there is no recorded split pane or docking is switched
		// off.
		if (_splitPaneWhenDocked == null)
			return false;
		if (!_isDockable)
			return false;

		DockablePanel2 par = (DockablePanel2) _parent;
		// Requires _floatingWindow to be showing, since getLocationOnScreen throws otherwise, and
		// requires _parent to be a DockablePanel2. Its screen position and size are stored on the
		// parent before restore runs.
		par._prevLocation = _floatingWindow.getLocationOnScreen();
		par._prevSize = _floatingWindow.getSize();
		if (!par.restore())
			return false;
		// The floating flag is cleared only after restore succeeds.
		_isFloating = false;
		return true;
	}

	public void doFloat(Point screenLocation, boolean useDefaultSize, boolean removeChild, boolean createWindow) {
		doFloat(screenLocation, null, useDefaultSize, removeChild, createWindow);
	}

	public void doFloat(Point screenLocation, Dimension size, boolean useDefaultSize, boolean removeChild,
			boolean createWindow) {
		DockingEvent e;

		// The event carries the panel bounds taken before it moves into the floating window.
		e = new DockingEvent(_parentDockPanel, 104, this.getBounds());

		if (createWindow) {
			if (_parentSplitPane != null) {
				// The pane is removed from its split pane only when both createWindow and
				// removeChild are true.
				if (removeChild) {
					_isTopInFrame = _parentSplitPane.removePaneInternal(_parent);
				}
			}
		}

		// The docking home is recorded only on the first float, so floating a panel that is
		// already floating keeps its original split pane.
		if (!_isFloating) {
			if (_currentComponent == _frame || _isTopInFrame)
				_splitPaneWhenDocked = null;
			else
				_splitPaneWhenDocked = _parentSplitPane;
		}

		// When useDefaultSize is false, no window is built here and the existing _floatingWindow
		// is only moved, so it must already exist. A null size falls back to _parent's preferred
		// size.
		if (useDefaultSize) {
			_floatingWindow = new PaintedWindow(_frame);
			_floatingWindow.add(_parent);
			_parent.setVisible(true);
			if (size == null)
				size = _parent.getPreferredSize();

			_floatingWindow.setSize(size);
		}
		_floatingWindow.setLocation(screenLocation);

		_isFloating = true;
		_isMouseDbClicked = true;

		// Queued on the event thread, so ShowFloatingTask runs after this handler has shown the
		// window and requested focus.
		showFloatingLater();
		_floatingWindow.show();
		_frame.requestFocus();
		_floatingWindow.requestFocus();

		setFocus(true);

		processEvent(e);
	}

	final void setDockingIndicator(MouseEvent mie, Component targetComp) {

		Point mousePoint = mie.getPoint();
		Component source = (Component) mie.getSource();
		Point pointRelativeToFrame = SwingUtilities.convertPoint(source, mousePoint, targetComp);

		Dimension compSize = targetComp.getSize();
		Dimension indicatorSize = null;
		Point indicatorPosition = null;

		Point posOnscreen = targetComp.getLocationOnScreen();
		Dimension frameSize = targetComp.getSize();

		// Orientation 0 gives a 2-pixel horizontal line across the split pane's width at the
		// target's top or bottom edge. For example, with a target 100 high, a mouse y of 60 is
		// past 50, so the line goes at the bottom edge, posOnscreen.y + 100. The other orientation
		// gives a 2-pixel vertical line at the left or right edge.
		if (_splitPane.getOrientation() == 0) {
			indicatorSize = new Dimension(_splitPane.getSize().width, 2);
			if (pointRelativeToFrame.y > compSize.height / 2)
				indicatorPosition = new Point(posOnscreen.x, posOnscreen.y + frameSize.height);
			else
				indicatorPosition = new Point(posOnscreen.x, posOnscreen.y);
		} else {
			indicatorSize = new Dimension(2, _splitPane.getSize().height);

			if (pointRelativeToFrame.x > compSize.width / 2)
				indicatorPosition = new Point(posOnscreen.x + frameSize.width, posOnscreen.y);
			else
				indicatorPosition = new Point(posOnscreen.x, posOnscreen.y);
		}

		if (_indicatorWindow == null) {
			_indicatorWindow = new DockingIndicator(_frame, Color.blue);
		}

		if (!_indicatorWindow.isVisible())
			_indicatorWindow.setVisible(true);

		_indicatorWindow.setBounds(indicatorPosition.x, indicatorPosition.y, indicatorSize.width, indicatorSize.height);
		_indicatorWindow.repaint();

	}

	void updateLayoutLater() {
		SwingUtilities.invokeLater(new HideIndicatorTask(this));
	}

	public void setDockable(boolean dockable) {
		_isDockable = dockable;
	}

	public boolean isDockable() {
		return _isDockable;
	}

	final void doDock(Point targetPositionInParentSplitPane) {
		// The old weight is kept only when the panel is dropped back into the same split pane;
		// otherwise it enters with weight 1.
		float weight = 1f;
		Component comp = _parentSplitPane;
		if (_parentSplitPane == _splitPane)
			weight = _parentSplitPane.getWeight(_parent);
		if (comp != null) {
			// _parent leaves its old pane before it is inserted, so it is never in two panes at
			// once.
			_isTopInFrame = _parentSplitPane.removePaneInternal(_parent);
		}
		comp = _currentComponent;
		Dimension size = comp.getSize();
		// The drop point is tested against the same half of _currentComponent as in
		// setDockingIndicator, so the panel lands where the guide line was drawn.
		// _currentComponent must be non-null here.
		if (_splitPane.getOrientation() == 0) {

			if (targetPositionInParentSplitPane.y > size.height / 2) {
				_splitPane.addPaneAfter(_parent, _currentComponent, weight);
				_splitPaneWhenDocked = _splitPane;
			} else {
				_splitPane.addPaneBefore(_parent, _currentComponent, weight);
				_splitPaneWhenDocked = _splitPane;
			}
		} else {
			if (targetPositionInParentSplitPane.x > size.width / 2)
				_splitPane.addPaneAfter(_parent, _currentComponent, weight);
			else
				_splitPane.addPaneBefore(_parent, _currentComponent, weight);
			_splitPaneWhenDocked = _splitPane;
		}

		onDocked(_splitPane);
	}

	/**
	 * Hook that does nothing here; doDock calls it last with the split pane it docked into.
	 */
	void onDocked(Container parent) {
	}

	void refreshLater() {
		SwingUtilities.invokeLater(new HideFloatingTask(this));
	}

	final void sleep() {
		try {
			// Blocks the calling thread for 100 ms; any interruption or other exception is
			// swallowed.
			Thread.sleep(100);
		} catch (Exception ex) {
		}
	}

	void showFloatingLater() {
		SwingUtilities.invokeLater(new ShowFloatingTask(this));
	}

	void prepareDrag(Point mousePositionRelativeToTitle) {
		Point p = getLocationOnScreen();
		p.x = p.x + mousePositionRelativeToTitle.x;
		p.y = p.y + mousePositionRelativeToTitle.y;
		// mouse event's location is relative to title panel, here it is
		// converted to screen coordinates

		if (_frameWindow == null) {
			// The drag window is created once per panel and reused for later drags.
			_frameWindow = new Registry(_frame);
		}

		// Records _parent's size at the start of a drag.
		_originalSize = _parent.getSize();

		if (_drawRectWhenMousePressed) {
		}
	}

	final Point getPointRelativeToSplitPane(MultiSplitPane topPane, Point mousePositionRelativeToTitle) {
		Point p = getLocationOnScreen();
		Point topPaneLocation = topPane.getLocationOnScreen();

		// Converts the mouse position to the top pane's coordinates; for example, a panel at
		// screen (300,200), a top pane at (100,50) and a mouse at (10,5) in the title give
		// (210,155).
		return new Point(p.x - topPaneLocation.x + mousePositionRelativeToTitle.x, p.y - topPaneLocation.y
				+ mousePositionRelativeToTitle.y);
	}

	final MultiSplitPane getParentSplitPane(Point mousePositionRelativeToTitle) {
		Frame frame = UiUtils.getParentFrame(this);
		Point framePos = frame.getLocationOnScreen();

		Point p = getLocationOnScreen();
		// Finds the deepest component under the mouse in frame coordinates; the loop then climbs
		// to the nearest MultiSplitPane ancestor, or returns null if there is none. The frame must
		// be showing.
		Component targetComp = frame.findComponentAt(new Point(p.x + mousePositionRelativeToTitle.x - framePos.x, p.y
				+ mousePositionRelativeToTitle.y - framePos.y));

		while (targetComp != null) {
			if (targetComp instanceof MultiSplitPane)
				return (MultiSplitPane) targetComp;
			else
				targetComp = targetComp.getParent();
		}

		return null;
	}

	public boolean isFloating() {
		return _isFloating;
	}

	public void setFloatable(boolean floatable) {
		_isFloatable = floatable;
	}

	public boolean isFloatable() {
		return _isFloatable;
	}

	public void setDraggable(boolean draggable) {
		_isDraggable = draggable;
	}

	public boolean isDraggable() {
		return _isDraggable;
	}

	public boolean getDrawRectWhenMousePressed() {
		return _drawRectWhenMousePressed;
	}

	public void setDrawRectWhenMousePressed(boolean draw) {
		_drawRectWhenMousePressed = draw;
	}

	public boolean canLeaveDockingStation() {
		return _canLeaveDockingStation;
	}

	public void setCanLeaveDockingStation(boolean leave) {
		_canLeaveDockingStation = leave;
	}
}
