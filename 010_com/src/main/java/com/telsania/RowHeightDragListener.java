/*
 * Splitter-bar listener for a TableRowHeader that acts only on mouse release. It measures from the
 * previous bar, or from the header's own location for the first row, to the released bar position.
 * It applies that distance as a row height on the header's table, then recomputes the header
 * height and revalidates.
 */
package com.telsania;

import java.awt.Point;
import java.awt.event.MouseEvent;

import com.app.splitter.BaseSplitBar;
import com.app.splitter.SplitBar;
import com.app.splitter.SplitBarListener;

/**
 * Resizes the table rows when a splitter bar of the row header is released.
 */

class RowHeightDragListener implements SplitBarListener
{
  final TableRowHeader rowHeader;

  RowHeightDragListener (TableRowHeader rowHeader)
  {
    this.rowHeader = rowHeader;
  }

  public void mouseDragged (MouseEvent e, Object obj)
  {
  }

  public void mouseReleased (MouseEvent e, Object obj)
  {
    boolean b = AboutDialog.c();
    SplitBar splitBar = (SplitBar) obj;
    int delta, i;
    BaseSplitBar bar = splitBar.getPreviousBar();
    Point leftUpper;
    if (b)
    {
      if (bar == null)
      {
        leftUpper = rowHeader.getLocation(); // first row
      } else
      {
        leftUpper = bar.getLocation();
      }
    } else
    {
      leftUpper = bar.getLocation();
    }
    // The height is the vertical distance, e.g. a previous bar at y=40 and a release at y=65 give
    // 25; abs keeps a release above the previous bar positive.
    delta = Math.abs ((splitBar.getSplitterBarPositionWhenMouseRelease().y - leftUpper.y));
    i = delta;
    if (b)
    {
      if (delta == 0)
      {
        // A release exactly on the previous bar would give height 0, so it is raised to 1 pixel.
        delta = 1;
      }
      i = splitBar.getIndex();
    }
    int index = i;
    int height = delta;
    // A single row is resized only when rows may differ and TableRowHeader's _isOlderThan13 flag
    // is false; otherwise every row gets the new height.
    if (b && !rowHeader._isSameHeight && !TableRowHeader._isOlderThan13)
    {
      rowHeader._table.setRowHeight (index, height);
    } else
    {
      rowHeader._table.setRowHeight (height);
      if (!b)
      {
        rowHeader._table.setRowHeight (index, height);
      }
    }
    rowHeader._height = rowHeader.getTotalHeight();
    rowHeader.revalidate();
  }

}
