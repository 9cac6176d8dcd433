/*
 * Draws a rectangular outline around an area of a frame using four separate BorderedWindow strips,
 * one per side, and forwards color, border, visibility, cursor, listener, validation and disposal
 * calls to all four. Size and location describe the enclosed area; the strips sit just outside it,
 * each _lineWidth thick. getSide maps an event source back to its strip, so one listener added to
 * all four can tell the sides apart.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.border.Border;

class FrameBorder

{
    Color	       	borderColor = Color.blue;
    /**
     * Top-left corner of the enclosed area, not of any strip; applySize reuses it to reposition
     * the strips after a resize.
     */
    int	       		_x;
    int	       		_y;

    /**
     * Side codes returned by getSide; UNKOWN is for objects that are none of the four strips.
     */
    static public final int	TOP = 1;
    static public final int	BOTTOM = 3;
    static public final int	LEFT = 2;
    static public final int	RIGHT = 4;
    static public final int	UNKOWN = -1;

    BorderedWindow	_top;
    BorderedWindow	_left;
    BorderedWindow	_right;
    BorderedWindow	_bottom;
    /**
     * Changing this does not move or resize the strips; it takes effect on the next setSize,
     * applySize or setLocation.
     */
    private int		_lineWidth = 2;	// default


    FrameBorder( Frame parentFrame )

    {
    	_top = new BorderedWindow( parentFrame );
    	_left = new BorderedWindow( parentFrame );
    	_right = new BorderedWindow( parentFrame );
    	_bottom = new BorderedWindow( parentFrame );

    }


    public boolean isVisible()

    {
    	return _top.isVisible();

    }


    public int getSide( Object object )

    {
    	if( object == _top )
            return TOP;
    	else

            if( object == _left )
                return LEFT;
    	    else

                if( object == _right )
                    return RIGHT;
                else

                    if( object == _bottom )
                        return BOTTOM;

                    else

                        return UNKOWN;
    }


    public void setBorderColor( Color color )

    {
    	borderColor = color;
    	_top.setBorderColor( color );
    	_left.setBorderColor( color );
    	_right.setBorderColor( color );
    	_bottom.setBorderColor( color );

    }


    public void setBorder( Border border )

    {
    	_top.setBorder( border );
    	_left.setBorder( border );
    	_right.setBorder( border );
    	_bottom.setBorder( border );

    }


    public Border getBorder()

    {
    	return _top.getBorder();

    }


    public Color getBorderColor()

    {
    	return borderColor;
    }


    public void setLineWidth( int width )

    {
    	_lineWidth = width;
    }


    private Dimension _size = new Dimension( 0, 0 );


    public void setSize( Dimension size )

    {
    	applySize( size, true );
    }


    /**
     * Top and bottom strips are two line widths wider than the area so they also cover the corners
     * beside the side strips; with width 100 and line width 2 they are 104 by 2, and the side
     * strips are 2 by the area's height. Passing false resizes without moving, leaving the strips
     * where they were.
     */
    void applySize( Dimension size, boolean setLocation )

    {
    	_size = size;
    	int height = size.height;
    	int width = size.width;
    	_top.setSize( width + _lineWidth + _lineWidth, _lineWidth );
    	_bottom.setSize( width + _lineWidth + _lineWidth, _lineWidth );
    	_left.setSize( _lineWidth, height );
    	_right.setSize( _lineWidth, height );

    	if( setLocation )
            setLocation( _x, _y );

    }


    public Dimension getSize()

    {
    	return _size;
    }


    public Point getLocation()

    {
    	return new Point(_x, _y);

    }


    public void setLocation( Point p )

    {
    	setLocation( p.x, p.y );
    }


    public void setLocation( int x, int y )

    {
    	// Example with line width 2, origin (50, 40) and size 100 by 60: top at (48, 38), left at
    	// (48, 40), right at (150, 40), bottom at (48, 100).
    	_top.setLocation( x - _lineWidth, y - _lineWidth );
    	_left.setLocation( x - _lineWidth, y );
    	_right.setLocation( x + getSize().width, y );
    	_bottom.setLocation( x - _lineWidth, y + getSize().height );
    	_x = x;
    	_y = y;

    }


    public void repaint()

    {
    	_top.repaint();
    	_left.repaint();
    	_right.repaint();
    	_bottom.repaint();

    }


    public void refresh()

    {
    	validate();
    	repaint();

    }


    public void show()

    {
    	_top.show();
    	_left.show();
    	_right.show();
    	_bottom.show();

    }


    public void setVisible( boolean visible )

    {
    	_top.setVisible( visible );
    	_left.setVisible( visible );
    	_right.setVisible( visible );
    	_bottom.setVisible( visible );

    }


    public void dispose()

    {
    	_top.dispose();
    	_left.dispose();
    	_right.dispose();
    	_bottom.dispose();

    }


    public void addMouseListener( MouseListener listener )

    {
    	_top.addMouseListener( listener );
    	_left.addMouseListener( listener );
    	_right.addMouseListener( listener );
    	_bottom.addMouseListener( listener );

    }


    public void addMouseMotionListener( MouseMotionListener listener )

    {
    	_top.addMouseMotionListener( listener );
    	_left.addMouseMotionListener( listener );
    	_right.addMouseMotionListener( listener );
    	_bottom.addMouseMotionListener( listener );

    }


    public void setCursor( Cursor cursor )

    {
    	_top.setCursor( cursor );
    	_left.setCursor( cursor );
    	_right.setCursor( cursor );
    	_bottom.setCursor( cursor );

    }


    public void validate()

    {
    	_top.validate();
    	_left.validate();
    	_right.validate();
    	_bottom.validate();

    }


    public void invalidate()

    {
    	_top.invalidate();
    	_left.invalidate();
    	_right.invalidate();
    	_bottom.invalidate();

    }
}
