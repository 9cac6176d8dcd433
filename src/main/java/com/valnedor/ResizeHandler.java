/*
 * Lets the user resize a window by dragging within 8 pixels of its edges. mouseMoved picks one of
 * eight resize modes from the border zone under the pointer and sets the matching cursor on
 * _window's content panel. mousePressed records the starting size and location. The first
 * mouseDragged opens a gray outline window, and each drag reshapes that outline for the current
 * mode. mouseReleased copies the outline's bounds onto _parent and disposes of it. All drag state
 * lives in fields of _window, which are shared across events: _resizeMode, _initSize,
 * _initLocation, _dragWindow and _minSize. A press must come before a drag, because the drag
 * computes from the recorded starting size.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

//=============================================================================
//																				ResizeHandler
//=============================================================================
//	_resizeMode values: 0 NW, 1 N, 2 NE, 3 E, 4 SE, 5 S, 6 SW, 7 W
public class ResizeHandler extends MouseInputAdapter implements SwingConstants
{
/**
 * The window actually moved and resized when the drag ends.
 */
ResizableWindow _parent;
/**
 * Holds the shared drag state and the content panel whose cursor is changed.
 */
final ResizableWindow _window;

//	public
//=============================================================================
public ResizeHandler(ResizableWindow window, ResizableWindow parent)
{
	_window = window;
	_parent = parent;
}

//=============================================================================
@Override
public void mouseClicked(MouseEvent e)
{
	_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}

//=============================================================================
@Override
public void mouseEntered(MouseEvent e)
{
	// Entering recomputes the mode and cursor just as a move would.
	mouseMoved(e);
}

//=============================================================================
@Override
public void mousePressed(MouseEvent e)
{
	// The size baseline comes from _parent, but the location baseline comes from _window; dragging
	// toward north or west offsets from _initLocation.
	_window._initSize = _parent.getSize();
	_window._initLocation = _window.getLocation();
}

//	Applies the bounds of the drag outline to the parent
//=============================================================================
@Override
public void mouseReleased(MouseEvent e)
{
	Point p;

	// A release with no drag since the press changes nothing.
	if (_window._dragWindow == null)
		return;

	p = _window._dragWindow.getLocation();
	_parent.setLocation(p);
	_parent.setSize(_window._dragWindow.getSize());
	// The outline is disposed of and cleared, so the next drag starts a fresh one.
	_window._dragWindow.dispose();
	_window._dragWindow = null;

	_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	_parent.validate();
	_parent.requestFocus();
}

//	Resizes the drag outline according to the current resize mode
//=============================================================================
@Override
public void mouseDragged(MouseEvent e)
{
	int	w;
	int	h;
	Point delta;
	Point newLocation = null;
	Point p;

	// Only the first drag event of a gesture creates the outline, placed at _parent's location
	// with the starting size.
	if (_window._dragWindow == null) {
		_window._dragWindow = _window.createDragWindow(Color.gray);
		_window._dragWindow.setLocation(_parent.getLocation());
		_window._dragWindow.setSize(_window._initSize);
		_window._dragWindow.show();
	}
	w = _window._initSize.width;
	h = _window._initSize.height;
	p = e.getPoint();
	// The event point is relative to the component that received it, so delta is the pointer's
	// offset from that component's origin.
	delta = new Point(p.x, p.y);

	// For example, with the pointer at (300,200) the new size is 300x200.
	if (_window._resizeMode == 4) {													// SE
		w = p.x;
		h = p.y;
	}
	else if (_window._resizeMode == 2) { 
		// Example: starting at 400x300 located at (100,100), a pointer at (420,-20) gives w 420, h
		// 320 and a location of (100,80), which keeps the bottom edge fixed.
		w = delta.x;
		h -= delta.y;
		newLocation = new Point(_window._initLocation.x, 
		  _window._initLocation.y + delta.y);	     								// NE
	} 
	else if (_window._resizeMode == 6) {
		w -= delta.x;
		h = delta.y;
		newLocation = new Point(_window._initLocation.x + delta.x,
		  _window._initLocation.y);	   												// SW
	} 
	else if (_window._resizeMode == 0) {
		// Example: starting at 400x300 located at (100,100), a pointer at (-30,-20) gives 430x320
		// located at (70,80).
		w -= delta.x;
		h -= delta.y;
		newLocation = new Point(_window._initLocation.x + delta.x,
		  _window._initLocation.y + delta.y);  									// NW
	} 
	else if (_window._resizeMode == 3) {											// E
		w = p.x;
	} 
	else if (_window._resizeMode == 5) {											// S
		h = p.y;
	} 
	else if (_window._resizeMode == 1) {											// N
		h -= delta.y;
		newLocation = new Point(_window._initLocation.x,
		  _window._initLocation.y + delta.y);
	} 
	else if (_window._resizeMode == 7) {											// W
		w -= delta.x;
		newLocation = new Point(_window._initLocation.x + delta.x,
		  _window._initLocation.y);
	}

	// A size at or below the minimum in either dimension drops the event, so the outline keeps its
	// last accepted bounds. Mode -1 leaves the starting size unchanged.
	if (w <= _window._minSize.width || h <= _window._minSize.height)
		return;
        
	if (newLocation != null)
		_window._dragWindow.setLocation(newLocation);
	_window._dragWindow.setSize(new Dimension(w, h));
}

//	Picks the resize mode and cursor from the mouse position near the border
//=============================================================================
@Override
public void mouseMoved(MouseEvent e)
{
	int width = _parent.getSize().width;
	int height = _parent.getSize().height;
	int x = e.getX(), y = e.getY();
	// w and h are the pointer's distances from the right and bottom edges of _parent.
	int w = Math.abs(x - width);
	int h = Math.abs(y - height);
	int margin = 8;

	// The left zone is tested first and its corners are told apart by y. Example: in a 400x300
	// parent, the point (3,295) has h 5, which selects SW.
	if (x <= margin) {
		if (y < margin) {
			_window._resizeMode = 0;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
		} 
		else if (h < margin) {
			_window._resizeMode = 6;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
		} 
		else{
			_window._resizeMode = 7;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		}
	} 
	else if (w < margin) {
		if (y < margin) {
			_window._resizeMode = 2;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
		} 
		else if (h < margin) {
			_window._resizeMode = 4;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
		} 
		else{
			_window._resizeMode = 3;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		}
	} 
	else if (y <= margin) {
		if (x < margin) {
			_window._resizeMode = 0;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
		} 
		else if (w < margin) {
			_window._resizeMode = 2;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
		}
		else{
			_window._resizeMode = 1;
			_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
	} 
	else if (h >= margin) {
		// A point more than 8 pixels from every edge is inside the window; mode -1 makes a drag
		// keep the starting size.
		_window._resizeMode = -1;
		_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	} 
	else if (x < margin) {
		_window._resizeMode = 6;
		_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
	} 
	else if (w < margin) {
		_window._resizeMode = 4;
		_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
	}
	else{
		// Only the bottom edge remains, away from both corners.
		_window._resizeMode = 5;
		_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
	}
}

//=============================================================================
@Override
public void mouseExited(MouseEvent e)
{
	_window._contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}
}	// END CLASS ResizeHandler
