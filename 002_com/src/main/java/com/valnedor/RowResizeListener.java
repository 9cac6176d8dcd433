/*
 * Resizes table rows when a split bar in a TableRowHeader is released: the new height is the
 * vertical gap between the released bar and the bar above it, applied either to every row or only
 * to the row at the bar's index.
 */
package com.valnedor;

import com.app.splitter.BaseSplitBar;
import com.app.splitter.SplitBar;
import com.app.splitter.SplitBarListener;
import java.awt.Point;
import java.awt.event.MouseEvent;

class RowResizeListener implements SplitBarListener
{
    final TableRowHeader		tableRowHeader;


    RowResizeListener( TableRowHeader r )
    
    {
        tableRowHeader = r;

    }


    public void mouseDragged( MouseEvent e, Object obj )

    {
    }


    public void mouseReleased( MouseEvent e, Object obj )

    {
        SplitBar	splitBar = (SplitBar) obj;
        // With no previous bar, the gap is measured from the header's own location.
        BaseSplitBar	lastSplitter = splitBar.getPreviousBar();
	Point target = null;
        if( lastSplitter == null )
            target = tableRowHeader.getLocation();
	else target = lastSplitter.getLocation();

        // Example: a bar released at y 130 below a previous bar at y 100 gives h 30; abs keeps h
        // positive if the bar is released above its predecessor.
        int h = Math.abs( splitBar.getSplitterBarPositionWhenMouseRelease().y -

			  target.y );
        int splitterIndex = splitBar.getIndex();

        // Height is kept at least 1, so releasing a bar right on its predecessor does not ask for
        // a zero-height row.
        if( h == 0 )
            h = 1;

        if( tableRowHeader._isSameHeight || TableRowHeader._isOlderThan13 )

        {
            tableRowHeader._table.setRowHeight( h );
            tableRowHeader._height = tableRowHeader.getTotalHeight();
            tableRowHeader.revalidate();
        }
        else

        {
            tableRowHeader._table.setRowHeight( splitterIndex, h );
            tableRowHeader._height = tableRowHeader.getTotalHeight();
            tableRowHeader.revalidate();

        }

    }
}
