/*
 * Paints a small triangle showing sort direction. Its edges are shaded darker and brighter than
 * the host component's background, and it gets smaller as the priority number grows.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SortIcon implements Icon
{
	private boolean descending;
	private int size;


	private int priority;

	
	public SortIcon(boolean descending, int size, int priority)
	{
		this.descending = descending;
		this.size = size;
		this.priority = priority;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Color color = c == null ? Color.GRAY : c.getBackground();

		// Width shrinks by a factor of 0.8 per priority level. With size 12, half is 6, so dx is 6
		// at priority 0, (int)4.8 = 4 at priority 1 and (int)3.84 = 3 at priority 2.
		int dx = (int)(size/2 * Math.pow(0.8, priority));
		int dy = descending ? dx : -dx;
		// Puts the flat edge at five sixths of the height. A descending triangle points down, so
		// it is raised by dx to stay inside the box.
		y = y + 5*size/6 + (descending ? -dy : 0);
		// Each slanted edge is drawn twice, one pixel apart in m's direction, to thicken it.
		int m = descending ? 1 : -1;
		g.translate(x, y);

		g.setColor(color.darker());
		g.drawLine(dx/2, dy, 0, 0);
		g.drawLine(dx/2, dy+m, 0, m);

		g.setColor(color.brighter());
		g.drawLine(dx/2, dy, dx, 0);
		g.drawLine(dx/2, dy+m, dx, m);

		if (descending)
		{
			g.setColor(color.darker().darker());
		} else
		{
			g.setColor(color.brighter().brighter());
		}
		g.drawLine(dx, 0, 0, 0);

		g.setColor(color);
		// Undoes the translate, because the caller's Graphics is drawn on directly rather than
		// through a copy.
		g.translate(-x, -y);
	}

	public int getIconWidth()
	{
		return size;
	}

	public int getIconHeight()
	{
		return size;
	}
}
