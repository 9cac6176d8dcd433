package com.priledor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.border.Border;

/**
 * Border around a window, made of four separate segments
 * as defined by <code>BorderSegment</code>.
 *
 * @see <code>BorderSegment</code>
 */
class WindowBorder {
	/**
	 * The four segments share one parent frame and are sized and moved together around the docked
	 * subwindow.
	 */
	WindowBorder(final Frame parent) {
		_top = new BorderSegment(parent);
		_left = new BorderSegment(parent);
		_right = new BorderSegment(parent);
		_bottom = new BorderSegment(parent);
	}

	public boolean isVisible() {
		// Read from the top segment alone, since setVisible always changes all four together.
		return (_top.isVisible());
	}

	/**
	 * Find out which border this segment represents.
	 *
	 * @param segment The border segment to check
	 * @return One of TOP, LEFT, RIGHT, BOTTOM or UNKOWN
	 */
	public int getSide(final Object segment) {
		// Matching is by object identity, so only the four segments created here match. Anything
		// else gives UNKOWN.
		final boolean reverse = SwingUtils.isReversed();

		BorderSegment compare = _top;

		if (!reverse) {
			if (segment == compare) {
				return (TOP);
			}

			compare = _left;
		}

		if (!reverse) {
			if (segment == compare) {
				return (LEFT);
			}

			compare = _right;
		}

		if (!reverse) {
			if (segment == compare) {
				return (RIGHT);
			}

			compare = _bottom;
		}

		if (segment == compare) {
			return (BOTTOM);
		}

		return (UNKOWN);
	}

	/**
	 * Set color of all four border lines
	 *
	 * @param color The new border color
	 */
	public void setBorderColor(final Color color) {
		// Kept here so getBorderColor answers without asking a segment.
		borderColor = color;
		_top.setBorderColor(color);
		_left.setBorderColor(color);
		_right.setBorderColor(color);
		_bottom.setBorderColor(color);
	}

	/**
	 * Set Border on subcomponents
	 *
	 * @param border The border used
	 */
	public void setBorder(final Border border) {
		_top.setBorder(border);
		_left.setBorder(border);
		_right.setBorder(border);
		_bottom.setBorder(border);
	}

	/**
	 * Get subcomponents border
	 *
	 * Since border is always set on all 4 subcomponents gets it from one (top)
	 *
	 * @return The border used by sub components
	 */
	public Border getBorder() {
		return (_top.getBorder());
	}

	/**
	 * Get current border color
	 *
	 * @return The current border color
	 */
	public Color getBorderColor() {
		return (borderColor);
	}

	/**
	 * Set the line width used by the next <code>setSize()</code> or <code>setLocation()</code> call.
	 *
	 * Notice, that this has no effect on an already sized window.
	 *
	 * @param width The new border line width
	 */
	public void setLineWidth(final int width) {
		_lineWidth = width;
	}

	/**
	 * Set new size for border struts
	 *
	 * @param d The dimension of the <b>subwindow</b> to dock, not the size of struts
	 */
	public void setSize(final Dimension d) {
		applySize(d, true);
	}

	/**
	 * With updateLocation false, positions are left untouched and only sizes change.
	 */
	void applySize(final Dimension d, final boolean updateLocation) {
		_size = d;

		final int h = d.height;
		final boolean reverse = SwingUtils.isNotReversed();
		final int w = d.width;

		// Set size of struts
		_top.setSize((w + (_lineWidth << 1)), _lineWidth);
		_bottom.setSize((w + (_lineWidth << 1)), _lineWidth);

		_left.setSize(_lineWidth, h);

		if (reverse) {
			_right.setSize(_lineWidth, h);

			if (!updateLocation) {
				return;
			}
		}

		// Re-applies the last location so the segments follow the new size.
		setLocation(_x, _y);
	}

	/**
	 * Returns the current size of the border segments
	 *
	 * @return The size
	 */
	public Dimension getSize() {
		return (_size);
	}

	/**
	 * Find out current dock window location.
	 *
	 * @return Current location
	 */
	public Point getLocation() {
		return (new Point(_x, _y));
	}

	/**
	 * Set location of border segments relative to a new frame location.
	 *
	 * @param location New window location
	 */
	public void setLocation(final Point location) {
		setLocation(location.x, location.y);
	}

	/**
	 * Set location of border segments relative to a new frame location.
	 *
	 * @param x New x window location
	 * @param y New y window location
	 */
	public void setLocation(final int x, final int y) {
		// Segments sit just outside the subwindow. Example: x 100, width 200, line 2 puts left at
		// 98 and right at 300.
		_top.setLocation((x - _lineWidth), (y - _lineWidth));
		_left.setLocation((x - _lineWidth), y);
		_right.setLocation((x + getSize().width), y);
		_bottom.setLocation((x - _lineWidth), (y + getSize().height));
		// Remembered so applySize can reposition after a resize.
		_x = x;
		_y = y;
	}

	/**
	 * Redraw segments
	 */
	public void repaint() {
		_top.repaint();
		_left.repaint();
		_right.repaint();
		_bottom.repaint();
	}

	/**
	 * Update segments and revalidate them.
	 */
	public void refresh() {
		// Validate first so the repaint sees the updated layout.
		validate();
		repaint();
	}

	public void show() {
		_top.show();
		_left.show();
		_right.show();
		_bottom.show();
	}

	public void setVisible(final boolean state) {
		_top.setVisible(state);
		_left.setVisible(state);
		_right.setVisible(state);
		_bottom.setVisible(state);
	}

	public void dispose() {
		_top.dispose();
		_left.dispose();
		_right.dispose();
		_bottom.dispose();
	}

	public void addMouseListener(final MouseListener listener) {
		_top.addMouseListener(listener);
		_left.addMouseListener(listener);
		_right.addMouseListener(listener);
		_bottom.addMouseListener(listener);
	}

	public void addMouseMotionListener(final MouseMotionListener listener) {
		_top.addMouseMotionListener(listener);
		_left.addMouseMotionListener(listener);
		_right.addMouseMotionListener(listener);
		_bottom.addMouseMotionListener(listener);
	}

	public void setCursor(final Cursor cursor) {
		_top.setCursor(cursor);
		_left.setCursor(cursor);
		_right.setCursor(cursor);
		_bottom.setCursor(cursor);
	}

	public void validate() {
		_top.validate();
		_left.validate();
		_right.validate();
		_bottom.validate();
	}

	public void invalidate() {
		_top.invalidate();
		_left.invalidate();
		_right.invalidate();
		_bottom.invalidate();
	}

	/**
	 * Side codes returned by getSide.
	 */
	public static final int TOP = 0x01;
	public static final int LEFT = 0x02;
	public static final int BOTTOM = 0x03;
	public static final int RIGHT = 0x04;
	public static final int UNKOWN = -1;

	int _x;
	int _y;
	BorderSegment _top;
	BorderSegment _left;
	BorderSegment _right;
	BorderSegment _bottom;
	Color borderColor = Color.blue;
	/**
	 * Used by the next setSize or setLocation, not by segments already placed.
	 */
	private int _lineWidth = 2;
	private Dimension _size = new Dimension(0, 0);
}
