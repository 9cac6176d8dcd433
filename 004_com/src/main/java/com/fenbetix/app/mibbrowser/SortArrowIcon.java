package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Arrow icon drawn on table headers 
 */
class SortArrowIcon
	implements Icon
{
	/** whether the view order is descending */
	private boolean descending;
	/** the image size, same as icon width and icon height */
	private int size;
	/** sort priority; each step shrinks the drawn arrow */
	private int priority;

	/**
	 * Creates an instance
	 * @param descending descending order if true, ascending otherwise
	 * @param size image width, which is also its height
	 * @param priority sort priority; each step shrinks the drawn arrow
	 */
	public SortArrowIcon( boolean descending, int size, int priority )
	{
		this.descending = descending;
		this.size = size;
		this.priority = priority;
	}
	
	/**
	 * Paints the icon
	 * @param c component that provides background color for icon
	 * @param g graphics device
	 * @param x X coordinate of the location to paint it at
	 * @param y Y coordinate of the location to paint it at
	 */
	public void paintIcon( Component c, Graphics g, int x, int y )
	{
		final boolean regular = BuildMode.getModeFlag() == 0;
		// Gray is used only in regular mode and only when no component is given.
		Color bg = regular && c == null ? Color.GRAY : c.getBackground(); // background color failsafe
		// Half the size, shrunk by 0.8 per priority step. For size 16 and priority 1: 16/2 = 8, 8
		// * 0.8 = 6.4, truncated to 6.
		final int width = ( int )( size / 2 * Math.pow( 0.8, priority ) );
		final int dy = regular ? ( descending ? width : -width ) : -( descending ? 1 : 0 );
		// The baseline is five sixths down the icon. In regular mode a descending arrow moves up
		// by width so its apex lands on that baseline.
		y += 5 * size / 6 + ( regular ? ( descending ? -dy : 0 ) : ( descending ? 1 : 0 ) );
		final int dir = regular ? ( descending ? 1 : -1 ) : ( descending ? 1 : 0 );
		g.translate( x, y );

		// Left diagonal.
		g.setColor( bg.darker() );
		g.drawLine( width / 2, dy, 0, 0 );
		// A second line offset by dir doubles the edge's thickness.
		g.drawLine( width / 2, dy + dir, 0, dir );
		
		// Right diagonal.
		g.setColor( bg.brighter() );
		g.drawLine( width / 2, dy, width, 0);
		if( regular )
		{
			g.drawLine( width / 2, dy + dir, width, dir );
		}
		
		// Horizontal line.
		if( regular && descending )
		{
			g.setColor( bg.darker().darker() );
		}
		else
		{
			g.setColor( bg.brighter().brighter() );
		}
		g.drawLine( width, 0, 0, 0 );

		g.setColor( bg );
		// Undoes the translation so the caller's Graphics origin is restored.
		g.translate( -x, -y );
	}
	
	/**
	 * Returns icon width (size as specified to constructor)
	 * @return icon width
	 */
	public int getIconWidth()
	{
		return size;
	}
	
	/**
	 * Returns icon height (size as specified to constructor)
	 * @return icon height
	 */
	public int getIconHeight()
	{
		return size;
	}
}
