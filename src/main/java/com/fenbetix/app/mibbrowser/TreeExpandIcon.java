/*
 * Paints a small shaded triangle for a tree expand control. It points down when expanded and up
 * when collapsed, shrinks with depth, and takes its colors from the component's background.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class TreeExpandIcon implements Icon
{
	private boolean expanded;

	private int size;

	private int depth;

	public TreeExpandIcon(boolean expanded, int size, int depth)
	{
		this.expanded = expanded;
		this.size = size;
		this.depth = depth;
	}

	@Override
	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		Color color = (component == null) ? Color.GRAY : component
				.getBackground();
		// size/2 is integer division done before scaling by 0.8 per level; for size 12, depth 0
		// gives 6, and depth 1 gives 4.8, truncated to 4.
		int h = (int) (size / 2 * Math.pow(0.8, depth)); // arrow height
		int h2 = expanded ? h : -h;
		// For size 12 and depth 0, both states cover y+4 to y+10: expanded starts at y+4 with its
		// apex 6 below, collapsed starts at y+10 with its apex 6 above.
		int y2 = 5 * size / 6 + y + (expanded ? -h2 : 0); // arrow top
		int d = expanded ? 1 : -1;
		g.translate(x, y2);

		g.setColor(color.darker());
		g.drawLine(h / 2, h2, 0, 0);
		// Each edge is drawn twice, one pixel apart toward the apex, which makes it two pixels
		// thick.
		g.drawLine(h / 2, h2 + d, 0, d);

		g.setColor(color.brighter());
		g.drawLine(h / 2, h2, h, 0);
		g.drawLine(h / 2, h2 + d, h, d);

		if (expanded)
		{
			g.setColor(color.darker().darker());
		}
		else
		{
			g.setColor(color.brighter().brighter());
		}
		g.drawLine(h, 0, 0, 0);

		g.setColor(color);
		// Undoing the translation leaves the Graphics origin as the caller passed it.
		g.translate(-x, -y2);
	}

	@Override
	public int getIconWidth()
	{
		return size;
	}

	@Override
	public int getIconHeight()
	{
		return size;
	}
}
