/*
 * Provides an undecorated window that the user resizes by dragging its edges or corners. A
 * listener on the content panel tracks the pointer: moving near an edge picks a resize mode and
 * cursor, a press records the window's size and location, drags resize and move a separate outline
 * window, and release copies the outline's bounds back to this window. The real window therefore
 * changes only once per drag. Adding a component centres it and swaps its border until the window
 * is disposed.
 */
package com.belvario;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

/**
 * A JWindow-like top-level container which you can resize.
 */
class ResizableWindow extends JWindow {
	/**
	 * Only its insets are used here, through getInsets, so the window's layout reserves a
	 * raised-bevel-sized margin around its contents.
	 */
	protected Border _border = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	BorderListener _borderListener;
	/**
	 * Non-null only from the first drag event until release; mouseDragged creates it lazily and
	 * mouseReleased disposes and clears it.
	 */
	DragWindow _dragWindow;
	Dimension _minSize;
	/**
	 * Set by mousePressed and read by every later drag event, so each drag is measured from the
	 * bounds at press time, not from the last drag event.
	 */
	Dimension _initSize;
	Point _initLocation;
	Frame _frame;
	/**
	 * Written by mouseMoved and read by mouseDragged; -1 means the pointer is inside the window,
	 * which matches no branch, so dragging from there leaves the outline at its press-time bounds.
	 */
	int _resizeMode;
	Color _color;
	JPanel _contentPanel;
	JComponent _mainComp;
	Border _oldBorder;

	public static final int TOP_LEFT_CORNER = 0;
	public static final int TOP_LINE = 1;
	public static final int TOP_RIGHT_CORNER = 2;
	public static final int RIGHT_LINE = 3;
	public static final int RIGHT_BOTTOM_CORNER = 4;
	/**
	 * Aliases of the same corner, so either name selects the same branch in mouseDragged.
	 */
	public static final int BOTTOM_RIGHT_CORNER = 4;
	public static final int BOTTOM_LINE = 5;
	public static final int BOTTOM_LEFT_CORNER = 6;
	public static final int LEFT_BOTTOM_CORNER = 6;
	public static final int LEFT_LINE = 7;

	public ResizableWindow(Frame frame) {
		super(frame);
		_borderListener = new BorderListener(this);
		_minSize = new Dimension(10,10);
		_color = Color.lightGray;
		// Re-dispatches focus gain as a WINDOW_ACTIVATED event on this window, so window listeners
		// receive activation.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				dispatchEvent(new WindowEvent(ResizableWindow.this, WindowEvent.WINDOW_ACTIVATED));
			}
		});
		_contentPanel = new JPanel();
		_contentPanel.setLayout(new java.awt.BorderLayout());
		setContentPane(_contentPanel);
		_frame = frame;
		// One listener handles both press and release and motion events, since a drag needs the
		// state that earlier events stored.
		_contentPanel.addMouseListener(_borderListener);
		_contentPanel.addMouseMotionListener(_borderListener);
	}

	/**
	 * The outline is owned by the same frame as this window; a null color keeps the outline's own
	 * default border.
	 */
	private DragWindow createDragWindow(Color color) {
		DragWindow dragWindow = new DragWindow(_frame);
		if (color != null)
			dragWindow.setBorderColor(color);
		return dragWindow;
	}

	public Component add(Component comp) {
		_contentPanel.add(comp, BorderLayout.CENTER);
		if (comp instanceof JComponent) {
			_mainComp = (JComponent)comp;
			// _oldBorder holds the border of the most recently added JComponent only; dispose puts
			// it back.
			_oldBorder = _mainComp.getBorder();
			_mainComp.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		return comp;
	}

	public void dispose() {
		if (_mainComp != null)
			_mainComp.setBorder(_oldBorder);
		super.dispose();
	}

	public void setMinimumSize(Dimension d) {
		_minSize = d;
	}

	public Dimension getMinimumSize() {
		return _minSize;
	}

	/**
	 * Insets come from the bevel border rather than any real decoration of the window.
	 */
	public Insets getInsets() {
		return _border.getBorderInsets(this);
	}

	//
	// BorderListener
	//
	protected class BorderListener extends MouseInputAdapter
		implements SwingConstants {

		ResizableWindow _parent;

		public BorderListener(ResizableWindow parent) {
			_parent = parent;
		}

		/**
		 * A click without a drag restores the normal cursor, since no resize follows.
		 */
		public void mouseClicked(java.awt.event.MouseEvent e) {
			_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		/**
		 * Delegating to mouseMoved sets the mode and cursor at once when the pointer enters over
		 * an edge.
		 */
		public void mouseEntered(java.awt.event.MouseEvent e) {
			mouseMoved(e);
		}

		public void mousePressed(java.awt.event.MouseEvent e) {
			_initSize = _parent.getSize();
			_initLocation = ResizableWindow.this.getLocation();
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
			//Nothing to apply unless a drag has shown the DragWindow.
			if (_dragWindow == null)
				return;

			//Apply the DragWindow's bounds to this window.
			Point location = _dragWindow.getLocation();
			_parent.setLocation(location);
			_parent.setSize(_dragWindow.getSize());
			_dragWindow.dispose();
			_dragWindow = null;
			_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			_parent.validate();
			_parent.requestFocus();
		}

		public void mouseDragged(java.awt.event.MouseEvent e) {
			// The first drag event shows the outline at the window's current bounds before any
			// change is applied.
			if (_dragWindow == null) {
				_dragWindow = createDragWindow(Color.gray);
				_dragWindow.setLocation(_parent.getLocation());
				_dragWindow.setSize(_initSize);
				_dragWindow.show();
			}

			int width  = _initSize.width;
			int height = _initSize.height;
			// Coordinates are relative to the content panel, which stays put during the drag, so
			// the point doubles as the offset from the original top-left.
			Point mousePoint = e.getPoint();
			Point offset = new Point(mousePoint.x, mousePoint.y);
			Point newLoc = null;

			if (_resizeMode == ResizableWindow.BOTTOM_RIGHT_CORNER) {
				// Example: releasing at panel point (250, 180) gives a 250 by 180 window with the
				// same top-left corner.
				width  = mousePoint.x;
				height = mousePoint.y;

			} else if (_resizeMode == ResizableWindow.TOP_RIGHT_CORNER) {
				width = offset.x;
				height -= offset.y;
				newLoc = new Point(_initLocation.x, _initLocation.y + offset.y);

			} else if (_resizeMode == ResizableWindow.LEFT_BOTTOM_CORNER) {
				width -= offset.x;
				height = offset.y;
				newLoc = new Point(_initLocation.x + offset.x, _initLocation.y);

			} else if (_resizeMode == ResizableWindow.TOP_LEFT_CORNER) {
				// Left and top edges move the origin and shrink by the same offset. Example:
				// initial 200x100 at (50, 50), pointer at (10, -5) gives width 190, height 105,
				// location (60, 45).
				width -= offset.x;
				height -= offset.y;
				newLoc = new Point(_initLocation.x + offset.x, _initLocation.y + offset.y);

			} else if (_resizeMode == ResizableWindow.RIGHT_LINE) {
				width = mousePoint.x;

			} else if (_resizeMode == ResizableWindow.BOTTOM_LINE) {
				height = mousePoint.y;

			} else if (_resizeMode == ResizableWindow.TOP_LINE) {
				height -= offset.y;
				newLoc = new Point(_initLocation.x, _initLocation.y + offset.y);

			} else if (_resizeMode == ResizableWindow.LEFT_LINE) {
				width -= offset.x;
				newLoc = new Point(_initLocation.x + offset.x, _initLocation.y);
			}

			//Don't allow resizing below the minimum size.
			if (width > _minSize.width && height > _minSize.height) {
				// Location and size are applied together, so a rejected step never moves one edge
				// while leaving the opposite edge unpinned.
				if (newLoc != null)
					_dragWindow.setLocation(newLoc);

				_dragWindow.setSize(new Dimension(width, height));
			}
		}

		public void mouseMoved(java.awt.event.MouseEvent e) {
			// Edges count as a band 8 pixels wide; side tests use <= and corner tests use <, so x
			// or y of exactly 8 selects the side, not the corner.
			int margin = 8;
			int width = _parent.getSize().width;
			int height = _parent.getSize().height;
			int x = e.getX();
			int y = e.getY();
			// Distances from the right and bottom edges. Example: window 300 by 200, pointer at
			// (295, 4) gives xdelta 5 and y 4, so TOP_RIGHT_CORNER.
			int xdelta = Math.abs(x - width);
			int ydelta = Math.abs(y - height);

			//Left Side
			if (x <= margin) {

				//Top Left Corner
				if (y < margin) {
					_resizeMode = ResizableWindow.TOP_LEFT_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));

				//Lower Left Corner
				} else if (ydelta < margin) {
					_resizeMode = ResizableWindow.LEFT_BOTTOM_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));

				//Left Line
				} else {
					_resizeMode = ResizableWindow.LEFT_LINE;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				}

			//Right Side
			} else if (xdelta < margin) {

				//Top Right Corner
				if (y < margin) {
					_resizeMode = ResizableWindow.TOP_RIGHT_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));

				//Lower Right Corner
				} else if (ydelta < margin) {
					_resizeMode = ResizableWindow.RIGHT_BOTTOM_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));

				//Right Line
				} else {
					_resizeMode = ResizableWindow.RIGHT_LINE;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}

			//Top Side
			} else if (y <= margin) {

				//Top Left Corner
				if (x < margin) {
					_resizeMode = ResizableWindow.TOP_LEFT_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));

				//Top Right Corner
				} else if (xdelta < margin) {
					_resizeMode = ResizableWindow.TOP_RIGHT_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));

				//Top Line
				} else {
					_resizeMode = ResizableWindow.TOP_LINE;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}

			//Bottom Side
			} else if (ydelta < margin) {

				//Lower Left Corner
				if (x < margin) {
					_resizeMode = ResizableWindow.LEFT_BOTTOM_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));

				//Lower Right Corner
				} else if (xdelta < margin) {
					_resizeMode = ResizableWindow.RIGHT_BOTTOM_CORNER;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));

				//Bottom Line
				} else {
					_resizeMode = ResizableWindow.BOTTOM_LINE;
					_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}

			} else {
				// The pointer is away from every edge, so no resize mode applies.
				_resizeMode = -1;
				_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		/**
		 * Leaving the panel resets the cursor but keeps the last resize mode.
		 */
		public void mouseExited(java.awt.event.MouseEvent e) {
			_contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	} //BorderListener
}
