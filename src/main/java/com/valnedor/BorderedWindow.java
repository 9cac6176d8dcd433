/*
 * A window owned by a frame that paints its own outline. paint fills the background, draws a
 * rectangle in the border colour, then lets the superclass paint over it. The Swing Border is only
 * stored and used for insets, which default to one pixel on each side to match the outline.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Point;

import javax.swing.border.Border;

class BorderedWindow extends java.awt.Window
{
	Color borderColor = Color.gray;
	protected Border _border;
	Point offset;
	java.awt.Frame _frame;

	public Point getOffset()
	{
		return offset;
	}

	public void setOffset(Point p)
	{
		offset = p;
	}
	
	BorderedWindow(java.awt.Frame frame)
	{
		super(frame);
		_frame  = frame;
	}

	public void setBorderColor(Color c)
	{
		if (borderColor == c)
			return;

		borderColor = c;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}

	public void paint(java.awt.Graphics g)
	{
		Color c = g.getColor();
		g.setColor(getBackground());
		java.awt.Dimension d = getSize();
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(getBorderColor());
		// Subtracting one keeps the outline inside the window: a 100x50 window gets corners (0,0)
		// and (99,49).
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(c);
		super.paint(g);
	}

	public void setBorder(Border border)
	{
		_border = border;
	}

	public Border getBorder()
	{
		return _border;
	}

	public java.awt.Insets getInsets()
	{
		Border b = getBorder();
		return b == null ? new java.awt.Insets(1, 1, 1, 1) : b.getBorderInsets(this);
	}
}
