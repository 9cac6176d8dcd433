package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An 8x8 arrow drawn in colours taken from the component's background, so it fits any background.
 * LEFT and any other direction draw nothing.
 */
class ArrowIcon implements Icon
{
	//---------- Public constants -----------------------------------------------------
	
	/** Constant which indicates left arrow face */
	public static final int LEFT = 0;
	
	/** Constant which indicates up arrow face */
	public static final int UP = 1;
	
	/** Constant which indicates down arrow face */
	public static final int DOWN = 2;
	
	//---------- Protected variables --------------------------------------------------
	
	/** Direction in which the arrow faces */
	protected int direction;
	
	/** The width of the icon */
	protected int width = 8;
	
	/** The height of the icon */
	protected int height = 8;

	//---------- Object methods -------------------------------------------------------
	
	//**********************************************************************************
	// Public methods
	//**********************************************************************************

	public ArrowIcon(int direction)
	{
		this.direction = direction;
	}	
	
	public int getIconWidth()
	{
		return width;
	}
	
	public int getIconHeight()
	{
		return height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Color color = c.getBackground();
		Color light = color.brighter();
		Color dark = color.darker();
		
		int w = width;
		int h = height;
		// The apex sits at the middle. With width 8, m is 4, giving a point at (x+4, y+8) for
		// DOWN.
		int m = w/2;

		if (direction == DOWN)
		{
			// A dark top edge and left side with a light right side give a bevelled look. The
			// lines reach x+w, so the arrow spans 9 pixels.
			g.setColor(dark);
			g.drawLine(x, y, x+w, y);
			g.drawLine(x, y, x+m, y+h);
			
			g.setColor(light);
			g.drawLine(x+w, y, x+m, y+h);
		}
		
		if (direction == UP)
		{
			g.setColor(dark);
			g.drawLine(x+m, y, x, y+h);
			
			g.setColor(light);
			g.drawLine(x, y+h, x+w, y+h);
			g.drawLine(x+m, y, x+w, y+h);
		}
	}
}
