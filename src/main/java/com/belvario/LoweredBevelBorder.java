/*
 * Bevel border whose lowered style draws a one-pixel frame: inner shadow colour on the left and
 * top edges, outer highlight colour on the bottom and right.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

public class LoweredBevelBorder extends BevelBorder
{
	public LoweredBevelBorder(int x)
	{
		super(x);
	}
	
	protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) 
	{
		Color newColor = g.getColor();
		int h  = height;
		int w  = width;

		g.translate(x, y);

		g.setColor(getShadowInnerColor(c));
		g.drawLine(0, 0, 0, h-1);
		g.drawLine(1, 0, w-1, 0);

		g.setColor(getHighlightOuterColor(c));
		g.drawLine(1, h-1, w-1, h-1);
		g.drawLine(w-1, 1, w-1, h-2);

		// Undoing the translation and restoring the saved colour hand the Graphics back unchanged.
		g.translate(-x, -y);
		g.setColor(newColor);
	}
}
