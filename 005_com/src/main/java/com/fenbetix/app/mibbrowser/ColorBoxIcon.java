/*
 * Draws a solid or outlined rectangle of one color as a Swing icon. Layout reads the width and
 * height given to the constructor, and the owning legend panel is only stored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon for color box
 */
public class ColorBoxIcon implements Icon {
		final ColorLegendPanel owner;

		public ColorBoxIcon(final ColorLegendPanel owner, Color color, int width, int height, boolean filled) {
			this.owner = owner;
			this.color = color;
			this.width = width;
			this.height = height;
			this.filled = filled;
		}

		private int width;
		private int height;
		private Color color;
		private boolean filled;

		public int getIconHeight() {
			return this.height;
		}

		public int getIconWidth() {
			return this.width;
		}

		public void paintIcon(Component component, Graphics g, int x, int y) {
			g.setColor(this.color);
			g.translate(x, y);
			if(this.filled) {
				g.fillRect(0, 0, this.width, this.height);
			} else {
				g.drawRect(0, 0, this.width, this.height);
			}

			// The origin shift is undone after drawing, so the caller's Graphics keeps its
			// original coordinates.
			g.translate(-x, -y);
		}
	}
