package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

public class RaisedBevelBorder extends BevelBorder
	{ public RaisedBevelBorder(int bt)
		{ super(bt); }
			
	/**
	 * Draws only the outer highlight and shadow lines, one pixel wide. The translate is undone and
	 * the color restored so the caller's Graphics is unchanged.
	 */
	protected void paintRaisedBevel(Component c,
			Graphics g, int x, int y, int w, int h)
		{ Color oldColor = g.getColor();
		  int h2 = h;
		  int w2 = w;
		  g.translate(x, y);
		  // show highlight on left and top sides
		  g.setColor(getHighlightOuterColor(c));
		  g.drawLine(0, 0, 0, h2-1);
		  g.drawLine(1, 0, w2-1, 0);
		  
		  // show shadow border on bottom and right sides
		  g.setColor(getShadowOuterColor(c));
		  g.drawLine(1, h2-1, w2-1, h2-1);
		  g.drawLine(w2-1, 1, w2-1, h2-2); 
		  g.translate(-x, -y);
		  g.setColor(oldColor); }
}
