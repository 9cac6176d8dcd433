/*
 * Paints a square icon of size pixels as a bevelled triangle. Its colours come from the
 * component's background: a darker shade on the left edge and a brighter shade on the right. The
 * descending flag decides whether the apex points down or up, and priority shrinks the triangle
 * for lower-ranked sort columns.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Triangle icon that shows the sort direction of a table column.
 */
class SortArrowIcon implements Icon
{
	private boolean descending;
	private int size;
	private int priority;

	public SortArrowIcon(boolean descending, int size, int priority) {
		this.descending = descending;
		this.size = size;
		this.priority = priority;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) 
	{
		Color bg;
		
        if (MibBrowserUtil.getFlowGuard() == null)
        {
        	if (c == null)
        	{
        		// A null component has no background, so gray is used instead.
        		bg = Color.GRAY;
        	}
        	else
        	{
				bg   = c.getBackground();
        	}
        }
        else
        {
			bg   = c.getBackground();
        }
		
		// In a compound sort, make each successive triangle 20% smaller than the previous one.
		int baseOffset = (int)((size / 2) * Math.pow(0.8, priority));
		// Vertical distance from the base line to the apex: positive, pointing downward, when
		// descending and negative when ascending. For size 16 and priority 0, baseOffset is 8.
		int offsetShift;
		if(MibBrowserUtil.getFlowGuard() != null)
		{
			offsetShift = descending ? -1 : 0;
		}
		else if(descending)
		{
			offsetShift = baseOffset;
		}
		else
		{
			offsetShift = - baseOffset;
		}
		
		// Puts the base line at five sixths of the height and, when descending, lifts it by the
		// apex offset. For example, size 12: 10 - 6 gives y+4, with the apex at y+10.
		int y1 = y + 5 * size / 6 + ((MibBrowserUtil.getFlowGuard() == null) ? (descending ? -offsetShift : 0) : (descending ? 1 : 0));
		int direction = (MibBrowserUtil.getFlowGuard() == null) ? (descending ? 1 : -1) : (descending ? 1 : 0);
		// Drawing coordinates become relative to the left end of the base line; the translation at
		// the end of the method undoes this shift.
		g.translate(x, y1 );
		
		g.setColor(bg.darker());
		g.drawLine( baseOffset / 2, offsetShift, 0, 0);
		// A second line one pixel further along the direction thickens the left edge.
		g.drawLine( baseOffset / 2, offsetShift + direction , 0, direction);
		g.setColor(bg.brighter());
		
		g.drawLine( baseOffset / 2, offsetShift, baseOffset, 0);
		
		if(MibBrowserUtil.getFlowGuard() == null)
		{
			g.drawLine( baseOffset / 2, offsetShift + direction, baseOffset, direction);
			if(descending)
			{
				g.setColor(bg.darker().darker());
				if(MibBrowserUtil.getFlowGuard() != null)
				{
					g.setColor(bg.brighter().brighter());
				}
			}
			else
			{
				g.setColor(bg.brighter().brighter());
			}
		}
		else
		{
			g.setColor(bg.brighter().brighter());
		}
		
		// The base line is drawn in a doubly darkened shade when descending and a doubly
		// brightened shade otherwise.
		g.drawLine( baseOffset, 0, 0, 0);
		g.setColor(bg);
		g.translate(- x, - y1 );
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
