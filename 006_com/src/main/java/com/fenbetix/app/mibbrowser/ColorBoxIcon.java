/*
 * Swing icon that paints a solid or outlined rectangle in one fixed color and size at the position
 * the caller passes.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorBoxIcon implements Icon {
	private int width;
	private int height;
	private Color color;
	private boolean filled;
	private final ColorPanel owner;

	public ColorBoxIcon(ColorPanel owner, Color color, int width, int height, boolean filled) {
		this.owner = owner;
		this.color = color;
		this.width = width;
		this.height = height;
		this.filled = filled;
	}

	public int getIconHeight() {

		return height;
	}

	public int getIconWidth() {

		return width;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {

		g.setColor(color);
		// Moving the origin lets the box be drawn at 0,0, and the reverse translate on exit
		// restores the shared Graphics for the caller.
		g.translate(x, y);
		if (filled) {
			g.fillRect(0, 0, width, height);
		} else {
			g.drawRect(0, 0, width, height);
		}
		g.translate(-x, -y);
	}
}
