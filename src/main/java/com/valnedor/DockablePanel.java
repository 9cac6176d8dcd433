/*
 * Title-bar panel that lets the component held in _parent take focus, float in its own window and
 * dock back into a MultiSplitPane. A toolkit-wide mouse listener, registered between addNotify and
 * removeNotify, decides focus on each mouse event, and setFocus swaps the title gradient between
 * the focus and no-focus color pairs. doFloat takes _parent out of its split pane, records that
 * split pane in _splitPaneWhenDocked and shows _parent in a PaintedWindow. doDockAfterDbClicked
 * then hands the way back to the owning DockingPanel's restore. During a drag, setDockingIndicator
 * draws a thin line on the half of a component under the mouse, and doDock inserts _parent on a
 * side chosen by the same half-size test within _splitPane.
 */
package com.valnedor;

import com.belvario.DockEvent;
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

class DockablePanel extends TitledFramePanel
{	    
	/**
	 * Split pane that currently holds _parent; doFloat and doDock remove _parent from it.
	 */
	MultiSplitPane _parentSplitPane;
	Point _initPoint;
	/**
	 * Border window created lazily by startDragging and reused on later drags.
	 */
	DockBorders _frameWindow;
	
	/**
	 * Static, so one indicator line window is shared by every panel; it is created on the first
	 * setDockingIndicator call and owned by that panel's frame.
	 */
	static DockSide _indicatorWindow;
	/**
	 * Size of _parent captured when a drag starts.
	 */
	Dimension _originalSize;
	/**
	 * Target split pane for docking; setDockingIndicator and doDock read its orientation, so it
	 * must be set before either runs.
	 */
	MultiSplitPane _splitPane;
	boolean _canDock;
	
	boolean _isDockable = true;// can be docked back 	
	boolean _isFloating;// current state
	boolean _isFloatable = true;// can be floated  	
	boolean _isDraggable = true;        

	boolean _drawRectWhenMousePressed = true;  
	boolean _canLeaveDockingStation = true;
	
	/**
	 * Holds _parent while floating; built only when doFloat gets createFrame true and reused
	 * otherwise.
	 */
	PaintedWindow _floatingWindow;
	/**
	 * Owner of the floating, border and indicator windows; doFloat also requests focus on it.
	 */
	Frame _frame;
	/**
	 * Component the drag is over; doDock inserts _parent before or after it, and doFloat compares
	 * it with _frame to decide whether to record a split pane.
	 */
	Component _currentComponent;
	Cursor _oldCursor;
	boolean _isMouseDbClicked = false;
	
	boolean _isMouseDragged = false;
	boolean _isFocused = false;

	//then it can be restored properly into the original split pane, 
	//otherwise, there would be no place for that component if the splitPane is null	
	MultiSplitPane _splitPaneWhenDocked; 
	/**
	 * Source of every DockEvent and FocusEvent this panel raises.
	 */
	DockingPanel _parentDockPanel;
	int _dividerWidth = 5;
	
	boolean _isTopInFrame = false; // is docked to the top of the frame or the bottom	
	
	/**
	 * Listener chain built with AWTEventMulticaster; null while none are registered.
	 */
	ActionListener actionListener = null;
	
	/**
	 * Default focused gradient; the NO_FUCOS pair is the unfocused default and also the
	 * constructors' starting gradient.
	 */
	static final Color FOCUS_STARTING_COLOR = new Color(0, 0, 101);	
	static final Color FOCUS_ENDING_COLOR = new Color(200, 225, 225);	
		
	static final Color NO_FUCOS_STARTING_COLOR = new Color(140, 140, 140);	
	static final Color NO_FUCOS_ENDING_COLOR = new Color(195, 195, 195);
	
	/**
	 * Colors setFocus paints with; a null in either color of a pair stops that pair from being
	 * applied.
	 */
	Color _focusStartingColor = FOCUS_STARTING_COLOR;
	Color _focusEndingColor = FOCUS_ENDING_COLOR;
	Color _noFocusStartingColor = NO_FUCOS_STARTING_COLOR;
	Color _noFocusEndingColor = NO_FUCOS_ENDING_COLOR; 
	
	public DockablePanel(DockingPanel parentPane, String title, boolean isVertical)
	{	   
		this(parentPane, title, null, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, isVertical);		
	}
	
	public DockablePanel(DockingPanel parentPane, String title, Icon icon, boolean isVertical)
	{	   
		this(parentPane, title, icon, NO_FUCOS_STARTING_COLOR, NO_FUCOS_ENDING_COLOR, isVertical);		
	}	
		
	public DockablePanel(DockingPanel parentPane, String title)
	{	   
		// Delegates with no icon and isVertical false.
		this (parentPane, title, false);
	}
		
	public DockablePanel(DockingPanel parentPane, String title, Icon icon, Color startColor, Color endColor, boolean isVertical)
	{ 			
		super(parentPane, title, icon, isVertical, true);		
		
		_parentDockPanel = parentPane;
		_clabelctl.setForeground(Color.white);

		// A null in either color skips the initial gradient, leaving whatever the superclass
		// painted.
		if (startColor != null  && endColor != null)
		{			
			this.setGradientBackground(startColor, endColor, !isVertical);
		}	

		// Title-bar presses and drags go to these adapters, each given this panel.
		addMouseListener(new DockingTitleMouseAdapter(this));
		addMouseMotionListener(new DockingDragMotionListener(this));		
							
		// A toolkit-wide listener sees every mouse event in the application, so a click anywhere
		// can move focus to or away from this panel. It is registered while the panel is shown.
		_appMouseListener = new AppMouseListener(this);
					
	}

	private java.awt.event.AWTEventListener _appMouseListener;

	/**
	 * Registering only once the panel has a native peer, and removing it in removeNotify, stops a
	 * panel that has left the screen from still receiving every application mouse event.
	 */
	public void addNotify()
	{
		super.addNotify();
		Toolkit.getDefaultToolkit().addAWTEventListener(_appMouseListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	public void removeNotify()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener(_appMouseListener);
		super.removeNotify();
	}
		
	/**
	 * Only stores the colors; the gradient changes at the next focus transition in setFocus, not
	 * now.
	 */
	public void setColors(Color focusStartColor, Color focusEndColor, Color NonFocusStartColor, Color NonFocusEndColor)
	{	
		_focusEndingColor = focusEndColor;
		_focusStartingColor = focusStartColor;
		
		_noFocusEndingColor = NonFocusEndColor;
		_noFocusStartingColor = NonFocusStartColor;	
	}
		
	// the panel is focused when a mouse event happens inside it or on its floating window
	final void processAppWideMouseEvent(AWTEvent e)
	{
		boolean isFocused = false;
		Object source = e.getSource();
		MouseEvent mouseEvent = (MouseEvent)e;
	
		// While _parent is hidden, every event ends as focus lost.
		if (_parent.isVisible())
		{	
			Point pt = mouseEvent.getPoint();

			// The point is in the source's coordinates; for example, a click at (5,5) in a child
			// placed at (10,20) inside _parent becomes (15,25) before the contains test.
			Point pt2 = SwingUtilities.convertPoint((Component)e.getSource(), pt, _parent);			

			// A click outside _parent still counts when it comes from the floating window itself.
			if (_parent.contains(pt2))
				isFocused = true;				
			else if (_floatingWindow != null && source == _floatingWindow)				
				isFocused =  true;
		}
			
		// Runs for every mouse event anywhere, so a click in any other component clears focus.
		this.setFocus(isFocused);
		
		// A FOCUS_GAINED or FOCUS_LOST event is dispatched on every call, even when the state did
		// not change.
		processFocusEvent(new FocusEvent(_parentDockPanel, _isFocused ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST));		
	}
	
	public boolean isFocused()
	{
		return _isFocused;
	}
	
	// this is a public method for allowing external object
	// to set focus.
	public void setFocus(boolean isFocused)
	{
		// The gradient is swapped and repainted only on a real transition; repeated calls with the
		// same value change nothing visible.
		if (_isFocused != isFocused)
		{			
			// If the focus pair holds a null, a focus gain falls through to the no-focus pair.
			if (isFocused && _focusStartingColor != null && _focusEndingColor != null)
				this.setGradientBackground(_focusStartingColor, _focusEndingColor, !_isVertical);
			else if (_noFocusStartingColor != null && _noFocusEndingColor != null)
				this.setGradientBackground(_noFocusStartingColor, _noFocusEndingColor, !_isVertical);
										
			this.repaint();			
		}
		
		_isFocused = isFocused;
	}
		
	// Adds a docking event listener to the panel.
	public synchronized void addDockingListener(ActionListener l) 
	{
		// Null is ignored; adding the same listener twice makes it fire twice.
		if (l != null)        
			actionListener= AWTEventMulticaster.add(actionListener, l);
	}
	
	public synchronized void removeDockingListener(ActionListener l) 
	{
		if (l != null) 
			actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
	
	protected void processEvent(DockEvent dockEvent)
	{		
		// DockEvent reaches listeners through actionPerformed; with none registered nothing
		// happens.
		if (actionListener != null)			
			actionListener.actionPerformed(dockEvent);
	}
	
	public boolean doDockAfterDbClicked()
	{		
		// No recorded split pane means the panel was floated from the frame, from the top of the
		// frame, or never docked.
		if (_splitPaneWhenDocked == null)
			return false;
	
		if (!_isDockable)
			return false;		
		
		// _parent must be a DockingPanel here, and _floatingWindow must be showing, since
		// getLocationOnScreen throws otherwise; its position and size are stored before restore
		// runs.
		DockingPanel parent = (DockingPanel)_parent;
		parent._prevLocation = _floatingWindow.getLocationOnScreen();		
		parent._prevSize = _floatingWindow.getSize();
		
		// _isFloating is cleared only when restore reports success; on failure the panel still
		// counts as floating.
		if (parent.restore())		
		{		
			_isFloating = false;
			return true;
		}
		
		return false;		
	}

	/**
	 * With createFrame set, the window takes the preferred size of _parent.
	 */
	public void doFloat(Point pt, boolean createFrame, boolean beTop, boolean needRemove)
	{	
		doFloat(pt, null, createFrame, beTop, needRemove);
	}
	
	public void doFloat(Point pt, Dimension size, boolean createFrame, boolean beTop, boolean needRemove)
	{
		// Built first, so it carries the title bar bounds from before the move.
		DockEvent dockingEvent = new DockEvent(_parentDockPanel, 104, getBounds());
			
		if (needRemove)
		{		  
			// _parent leaves its split pane only when both needRemove and beTop are set; the
			// removal result sets _isTopInFrame.
			if (_parentSplitPane != null && beTop)
				_isTopInFrame = _parentSplitPane.removePaneComponent(_parent);
		}
		
		// Only a float from a docked state records where to return; floating again keeps the
		// earlier record.
		if (!_isFloating)
		{	
			// remember the split pane to restore into later
			if (_currentComponent != _frame && !_isTopInFrame)
				_splitPaneWhenDocked = _parentSplitPane;			
			else			
				_splitPaneWhenDocked = null;
		}
	
		// With createFrame false, the existing _floatingWindow is reused, so an earlier call must
		// have built it.
		if (createFrame)
		{	
			_floatingWindow = new PaintedWindow(_frame);
			_floatingWindow.add(_parent);
			
			_parent.setVisible(true);  
			
			if (size == null)
					size = _parent.getPreferredSize();
			
			_floatingWindow.setSize(size);					
		}
						
		_floatingWindow.setLocation(pt);			
		_isFloating = true;
		_isMouseDbClicked = true;
		// Queues a FrameWindowDisposer on the event thread; it runs after this method returns.
		scheduleFloatUpdate();
		
		_floatingWindow.show();
		_frame.requestFocus();	
		_floatingWindow.requestFocus();
		// Forced on so the title bar shows the focus gradient as soon as the window appears.
		this.setFocus(true);
		
		// Listeners hear of the float only after the window is shown.
		processEvent(dockingEvent);
	}
	
	final void setDockingIndicator(MouseEvent e, Component component)
	{	 
		Point pt = e.getPoint();
		Point pt2 = SwingUtilities.convertPoint((Component)e.getSource(), pt, component);
		
		Dimension size = component.getSize();
		Dimension tmpSize = null;
		Point tmpPoint = null;
		
		
		Point cPt = component.getLocationOnScreen();
		Dimension cSize = component.getSize();
						
		// panes stacked vertically: the indicator is a horizontal line above or below
		if (_splitPane.getOrientation() == MultiSplitPane.VERTICAL_SPLIT)
		{
			// A 2-pixel line as wide as _splitPane, at component's top edge or at its bottom once
			// the mouse passes the middle; with height 100, y=60 puts it at cPt.y+100, and y=50 at
			// cPt.y.
			tmpSize = new Dimension(_splitPane.getSize().width, 2);			
			
			if (pt2.y > size.height / 2)
				tmpPoint =  new Point(cPt.x, cPt.y + cSize.height);			
			else tmpPoint =  new Point(cPt.x, cPt.y  );			
		}
		else
		{			
			// Same rule sideways: a 2-pixel line as tall as _splitPane at component's left or
			// right edge.
			tmpSize = new Dimension(2, _splitPane.getSize().height);
			
			if (pt2.x > size.width / 2)
				  tmpPoint = new Point(cPt.x + cSize.width, cPt.y);					
			else  tmpPoint =  new Point(cPt.x, cPt.y  );			
		}	
		
		if (_indicatorWindow == null)		
			_indicatorWindow = new DockSide(_frame, Color.blue); 
			
		if (!_indicatorWindow.isVisible())
			_indicatorWindow.setVisible(true);
	
		// Bounds are screen coordinates, since the origin comes from getLocationOnScreen.
		_indicatorWindow.setBounds(tmpPoint.x, tmpPoint.y, tmpSize.width, tmpSize.height);
		_indicatorWindow.repaint();		
	}
	
	void repaintDockingPanel()
	{
		// Defers the work of IndicatorWindowHider to the event thread.
		SwingUtilities.invokeLater(new IndicatorWindowHider(this));
	}
	
	public void setDockable(boolean isDockable)
	{
		_isDockable = isDockable;
	}
	
	public boolean isDockable()
	{
		return _isDockable;
	}
	
	// docks the panel before or after the current component, depending on the side of the point
	final void doDock(Point point)
	{		 	
		// Weight is read before removePaneComponent, while _parent is still in _parentSplitPane,
		// and kept only when docking back into the same split pane; otherwise it is 1.0.
		float weight = 1.0f;// default weight
		
		if (_parentSplitPane == _splitPane )
			weight = _parentSplitPane.getWeight(_parent);
				
		if (_parentSplitPane != null)
			_isTopInFrame = _parentSplitPane.removePaneComponent(_parent);
		
		// Half of the target's size decides the side; with width 200, x=101 adds after and x=100
		// adds before.
		Dimension size = _currentComponent.getSize();
		
		// panes stacked vertically: compare against the vertical middle
		if (_splitPane.getOrientation() == MultiSplitPane.VERTICAL_SPLIT)
		{
			if (point.y > size.height / 2)
			{
				_splitPane.addPaneAfter(_parent, _currentComponent, weight);
					
				// Each branch records _splitPane for a later float and return, then calls
				// onDocked.
				_splitPaneWhenDocked = _splitPane;
				
				onDocked(_splitPane);
				return;
			}
						
			_splitPane.addPaneBefore(_parent, _currentComponent, weight);					
					
			_splitPaneWhenDocked = _splitPane;
			onDocked(_splitPane);						
			return;
		}
		
		if (point.x > size.width / 2)
		{
			_splitPane.addPaneAfter(_parent, _currentComponent, weight);
		}
		else _splitPane.addPaneBefore(_parent, _currentComponent, weight);
			
		_splitPaneWhenDocked = _splitPane; 
		 
		onDocked(_splitPane);
	}
	
	/**
	 * Empty hook called after each doDock with the split pane docked into; subclasses can override
	 * it.
	 */
	void onDocked(Container component)
	{
	}
	
	void scheduleLayoutUpdate()	
	{
		// Queues FloatingWindowDisposer on the event thread and returns before it runs.
		SwingUtilities.invokeLater(new FloatingWindowDisposer(this));
	}
	
	final void sleep()
	{
		try
		{
			// Blocks the calling thread for 100 ms; an interruption is swallowed and the method
			// just returns.
			Thread.sleep(100);	
		}
		catch (Exception ex)
		{}
	}
		
	void scheduleFloatUpdate()
	{
		SwingUtilities.invokeLater(new FrameWindowDisposer(this));	
	}
	
	void startDragging(Point pt2)
	{	 
		// pt2 is relative to this panel; a panel at screen (300,40) and pt2 (12,5) give (312,45).
		Point pt = getLocationOnScreen();
		pt.x += pt2.x;
		pt.y += pt2.y;
		
		if (_frameWindow == null)		
			_frameWindow = new DockBorders(_frame);		
		
		// Records the size _parent had when the drag began.
		_originalSize = _parent.getSize();		
		
        // When false, the method returns here, after the border window and original size are
        // already set.
        if (!_drawRectWhenMousePressed)
        	return;
	}

	/**
	 * Maps pt from this panel's coordinates to splitPane's through both screen origins; panel at
	 * (300,40), split pane at (100,20) and pt (12,5) give (212,25).
	 */
	final Point getPointRelativeToSplitPane(MultiSplitPane splitPane, Point pt)
	{
		 Point panelOnScreen = getLocationOnScreen();
		 Point splitPaneOnScreen = splitPane.getLocationOnScreen();

		 return new Point(panelOnScreen.x - splitPaneOnScreen.x + pt.x, panelOnScreen.y - splitPaneOnScreen.y + pt.y);
	}

	/**
	 * Turns pt, relative to this panel, into frame coordinates, finds the deepest component there
	 * and walks up its parents to the nearest MultiSplitPane; returns null when there is none.
	 */
	final MultiSplitPane getParentSplitPane(Point pt)
	{	
		Frame frame = UiUtils.getParentFrame(this);
		
		Point framePoint = frame.getLocationOnScreen();
		Point p = getLocationOnScreen();
		pt = new Point(p.x + pt.x - framePoint.x, p.y + pt.y - framePoint.y);		
		Component component = frame.findComponentAt(pt);

		while (component != null)
		{		
			if (component instanceof MultiSplitPane)
				return (MultiSplitPane)component;
		
			component = component.getParent();
		}
		
		return null;		
	}	
		
	public boolean isFloating()
	{
		return _isFloating;
	}
		
	public void setFloatable(boolean canFloat)
	{	
		_isFloatable = canFloat;
	}
	
	public boolean isFloatable()
	{
		return _isFloatable;
	}
	
	
	public void setDraggable(boolean canDrag)
	{	
		_isDraggable = canDrag;
	}
	
	public boolean isDraggable()
	{
		return _isDraggable;
	}
	
	public boolean getDrawRectWhenMousePressed()
	{
		return 	_drawRectWhenMousePressed;
	}
	
	public void setDrawRectWhenMousePressed(boolean b)
	{
		_drawRectWhenMousePressed = b;
	}  
	
	public boolean canLeaveDockingStation()
	{
		return _canLeaveDockingStation; 
	}
	
	public void setCanLeaveDockingStation(boolean b)
	{
		_canLeaveDockingStation = b;
	} 
}
