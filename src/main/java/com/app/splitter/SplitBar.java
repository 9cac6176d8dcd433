package com.app.splitter;

import com.valnedor.util.UiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/** <p>
 *	 SplitBar is used to seperate <code>Splitter</code>'s multi kids equality, and
 *       SplitBar also can resize those kids splitting out by it. <br>
 *
 */
public class SplitBar extends BaseSplitBar implements MouseListener,MouseMotionListener
{

  private Component 		  _assciateComponent=null;
	private boolean   		    _isLowerBoundary=true;
	private Vector 			      _listeners=null;
	private boolean			      _isPreviousBarMoving=false;

	public
	SplitBar()
	{
		super();
	}

	public
	void setAssociatedComponent( Component comp )
	{
		_assciateComponent = comp;
	}

	public
	void addListener( SplitBarListener listener )
	{
		// The list is created on the first add. Duplicates are kept, so a listener added twice is
		// notified twice.
		if( _listeners==null )_listeners = new Vector();
		_listeners.add( listener );
	}

	public
	void removeListener( SplitBarListener listener )
	{
		if( _listeners==null )return;
		_listeners.remove( listener );
	}
	
	/**
	 *
	 *	<pre>
	 *	when mouse dismission event is taken place, call me to remind all
	 *	listeners that some event takes place. see <code>BaseSplitBar</code>'s
	 *	functionality for details.
	 *	
	 *	</pre>
	 */

	public
	void notifyListeners( MouseEvent me )
	{
		if( _listeners==null )
			return;
		for( int i=0;i<_listeners.size();i++ )
		{
			SplitBarListener listener = (SplitBarListener)_listeners.get(i);
			// Listeners that are handed the previous bar read the position this bar recorded.
			if (_previousBar != null)
			  _previousBar._splitbarPoint = this._splitbarPoint;
			// Only drag and release events reach listeners. Other event ids are ignored.
			switch( me.getID() )
			{
				case MouseEvent.MOUSE_DRAGGED:
				{
					if( _isPreviousBarMoving )
						listener.mouseDragged( me, _previousBar );
					else
						listener.mouseDragged( me, this );
					break;
				}
				case MouseEvent.MOUSE_RELEASED:
				{
					if( _isPreviousBarMoving )
					{
						listener.mouseReleased( me, _previousBar );
					}
					else
					{
						listener.mouseReleased( me, this );
					}
					break;
				}
			}
		}	
	}

	public
	void setIndex( int index )
	{
		_index = index;
	}

	public
	int getIndex()
	{
		return _index;
	}

	/**
	 * 
	 *	<pre>
	 *setLowerBoundary()
	 *when there are 2 splitbars in one splitter , we say, the upper bar and
	 *the lower bar.. _isLowerBoundary member is only to judge whether the
	 *splitbar is the lower one,so that when drag the upper splitbar, the
	 *lower one has a restraint to limit the moving range , otherwise the
	 *overlap of 2 splitbars will surely happen.
	 *	</pre>
	 *
	 */

	
	public
	void setLowerBoundary( boolean isin )
	{
		_isLowerBoundary = isin;
	}


	public 
	void setPreviousBar( BaseSplitBar splitbar )
	{
		_previousBar = splitbar;
	}

	public BaseSplitBar
	getPreviousBar()
	{
		return _previousBar;
	}
	
	/**
	 * <p>
	 *              when you drag the splitbar, the mouseDragged() will work. <br>
	 *              the splitbar will constraint in its owner(splitter).. <br>
	 *	<br>
	 *
	 */

	public
	void mouseDragged( MouseEvent me )
	{
		drag( me );
	}

	/**
	 * Only one bar may drag at a time. The first bar to get a drag claims DragTracker.dragee, and
	 * other bars ignore drag events until endDrag clears it.
	 */
	void drag( MouseEvent me )
	{
		if( !_isEnabled )
			return;

		// A drag that starts at the leading edge of a bar with no previous bar moves nothing.
		if( getPreviousBar() == null && _isPreviousBarMoving )
			return;

		if( DragTracker.dragee==null )
			DragTracker.dragee = this;
		else if( DragTracker.dragee!=this )
			return;

		if( UiUtils.isOlderThanJDK13() )
		{
			if( this.orientation==0 )
			{ 
				this.setCursor( BaseSplitBar.VERT_CURSOR );
			}
			else
			{ 
				this.setCursor( BaseSplitBar.HORIZ_CURSOR );
			}
    }
    else
		  this.getOwnerComponent( this ).setCursor( this.orientation==0 ?
                                                  BaseSplitBar.VERT_CURSOR : BaseSplitBar.HORIZ_CURSOR );
    	
    Component mainFrame = this.getParent();
    Point basePoint = mainFrame.getLocationOnScreen();
    // walk up to the top-level frame that owns the drag window
    while( mainFrame.getParent()!=null )
    {  
    	mainFrame = mainFrame.getParent();
    }

    // The drag window and originalBounds are set up only on the first drag event. endDrag disposes
    // the window and clears alreadyDrawn for the next drag.
    if ( !alreadyDrawn )
    {
      originalBounds = this.getBounds();
      // The outermost ancestor must be a Frame, otherwise this cast throws.
      wBar = new Window( (Frame)mainFrame );
      wBar.setBackground( this.getBackground().darker() );
    }

    Container mainPanel = getParent();
    Dimension dim = mainPanel.getSize();

    Point curPoint = this.getLocationOnScreen();
    Insets m_insets = mainPanel.getInsets();	
    if( orientation==0 )
    	dim.width -= m_insets.right + m_insets.left;
    else
      dim.height -= m_insets.top + m_insets.bottom;

    Rectangle rBar = this.getBounds();
    int nx = me.getX(), ny = me.getY();
    if( me.getSource()!=this )
    {
      Point ap = SwingUtilities.convertPoint( (Component)me.getSource(),me.getX(),me.getY(),this );
      nx = ap.x;
      ny = ap.y;
    }
    // Only the axis the bar moves along follows the mouse; the other axis stays at the bar's
    // screen position. With orientation 1, the bar at screen x 100 and the mouse at x 5 within it,
    // nx is 105.
    nx = curPoint.x + (orientation==1 ? nx : 0);
    ny = curPoint.y + (orientation==0 ? ny : 0);

		// keep the drag window inside the parent's insets
		if( nx < basePoint.x+m_insets.left )
		{ nx = basePoint.x + m_insets.left;
		}
    else
    {
      // The upper clamp applies only on the moving axis. With basePoint.x 50, dim.width 400 and a
      // bar 4 wide, nx stops at 446.
      if( this.orientation == 1 )
      {
	      if( nx > basePoint.x+dim.width-rBar.width )
        { nx = basePoint.x+dim.width-rBar.width;
        }
      }
    }
    if( ny < basePoint.y+m_insets.top )
    { ny = basePoint.y + m_insets.top;
    }
    else
      if( this.orientation == 0 )
      { if( ny > basePoint.y+dim.height-rBar.height )
        { ny = basePoint.y+dim.height-rBar.height;
        }
      }

		// For the lower boundary bar, a pointer above or left of the associated component leaves
		// the drag window where it was. Listeners are still notified.
		boolean positive = true;
		// lower bound of splitbar needs to be limited in its owner's positive range.
		if( this._isLowerBoundary )
		{
      if( orientation == 0 )
			{
        int eventY = -1;
        // When the previous bar is the one moving, its component is used, so that bar must be a
        // SplitBar.
        Component comp = _isPreviousBarMoving? ((SplitBar)getPreviousBar())._assciateComponent:this._assciateComponent;
        eventY = SwingUtilities.convertPoint( (Component)me.getSource(), me.getX(), me.getY(), comp ).y;
        if( eventY < 0 )
        	positive = false;
      }
      else
      {
        int eventX = -1;
        Component comp = _isPreviousBarMoving? ((SplitBar)getPreviousBar())._assciateComponent:this._assciateComponent;
        eventX = SwingUtilities.convertPoint( (Component)me.getSource(), me.getX(), me.getY(), comp ).x;
        if( eventX < 0 )
              positive = false;
      }
		}

    if( positive )
    {
      int w = rBar.width, h = rBar.height;
      // A zero size is raised to 1 so the window keeps a nonzero extent.
      if( w==0 )w=1;
      if( h==0 )h=1;

      this.wBar.setBounds( nx, ny, orientation == 1 ? w : dim.width,
                           orientation ==
                                0 ? h : dim.height );
    }

    if( !alreadyDrawn ) this.wBar.setVisible( true );
    alreadyDrawn = true;

    // notify the splitbar association listeners that this splitbar is being dragged.
    notifyListeners( me );

  }

	public void mouseEntered( MouseEvent e )
	{
	}

	/* The drag cursor is shown only when the mouse is within 2 pixels of
	/  an edge of the splitbar.
	*/
	public void mouseMoved( MouseEvent me )
	{
  	Component comp = (Component)me.getSource();
    int ex = me.getX(), ey = me.getY();

		Dimension dim = comp.getSize();
    BaseSplitBar temp = this.getPreviousBar();

		boolean bThisBar = false;
		_isPreviousBarMoving = false;

		// if mouse is moved to the previous splitbar, cursor will appear on previous splitbar.		
    if( this.orientation == 0 )
    {
      // The edge zone is 2 pixels. With height 6, ey 0 to 2 selects the previous bar, 4 to 6
      // selects this bar, and 3 selects neither.
      if( (dim.height - ey) <= 2 || ey <= 2 )
      {
        bThisBar = true;
        _isPreviousBarMoving = ey <= 2;
      }
    }
    else
    {
      if( (dim.width - ex) <= 2 || ex <= 2 )
      {
        bThisBar = true;
        _isPreviousBarMoving = ex <= 2;
      }
    }

		// The leading edge of a bar with no previous bar shows the default cursor.
		if( temp == null && _isPreviousBarMoving )
			bThisBar = false;
		if( !bThisBar )
		{
			((Component)me.getSource()).setCursor( DEF_CURSOR ); 
			return; // if ever change the cursor, reset it to default.
		}
		else
			((Component)me.getSource()).setCursor( this.orientation==0?
			VERT_CURSOR:HORIZ_CURSOR );

    this.showHover( me );
	}
	
	void showHover( MouseEvent me )
	{
		// Hover feedback is suppressed while any bar is dragging or this bar is disabled.
		if( DragTracker.dragee!=null ||
        !_isEnabled )
			return;
		this.setCursor( orientation==0? VERT_CURSOR:HORIZ_CURSOR );
		mouseInside = true;
		invalidate();
		validate();
		repaint();
	}

	void hideHover( MouseEvent me )
	{
		if( DragTracker.dragee!=null ||
        !_isEnabled )
			return;		
		this.setCursor( DEF_CURSOR );
		mouseInside = false;
		invalidate();
		validate();
		repaint();
	}

	public void mouseReleased( MouseEvent me )
	{
		endDrag( me );
	}

	void endDrag( MouseEvent me )
	{
		if( !_isEnabled )
			return;
		if( !alreadyDrawn )
			return;
		// Only the bar that owns the drag may end it.
		if( DragTracker.dragee!=this )
			return;
		DragTracker.dragee = null;
		// The drop point is read from the drag window, relative to the parent, before the window
		// is disposed.
		Point spPoint = this.wBar.getLocationOnScreen();
		Point temp = this.getParent().getLocationOnScreen();
		Point _sp = new Point( spPoint.x - temp.x, spPoint.y - temp.y );
		this.wBar.setVisible( false );
		this.wBar.dispose();
		wBar = null;
    this.alreadyDrawn = false;

		Rectangle rTemp = this.getBounds();
    rTemp.x += (this.orientation == 1 ? me.getX() : 0 );
    rTemp.y += (this.orientation == 0 ? me.getY() : 0 );
		this._splitbarPoint = _sp;
		this.setLocation( _sp );
		this.setCursor( DEF_CURSOR );
		// On newer runtimes the drag cursor was set on the owner component, so it is reset there
		// too.
		if ( !UiUtils.isOlderThanJDK13() )
			getOwnerComponent( this ).setCursor( DEF_CURSOR );
		this.reset();
		this.mouseInside = false;
		this.invalidate();
		this.getParent().validate();
		DragTracker.dragee = null;
		// notify the association listeners.
		notifyListeners( me );
		
	}

	public void mouseClicked( MouseEvent me )
	{
	}

	public void mouseExited( MouseEvent me )
	{
	}

	public void mousePressed( MouseEvent me )
	{
	}
}
