package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon showing a sort direction.
 */
class SortIcon implements Icon
{
  private boolean descending;
  private int size;
  private int priority;

  /**
   * @param descending     Either ascending or descending.
   * @param size            The size of the icon (16 for a 16x16 icon).
   * @param priority      The priority of this icon.
   *                             0 for primary sort column;
   *                             1 for secondary sort column, etc.
   */
  public SortIcon(boolean descending, int size, int priority)
  {
    this.descending = descending;
    this.size = size;
    this.priority = priority;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
           int index=MibBrowserUtil.getState();
    Color color = index==0?(c==null?Color.GRAY:c.getBackground()):c.getBackground();
    //In a compound sort, make each succesive triangle 20%
    //smaller than the previous one.
    int dx = (int)((size/2)*Math.pow(0.8, priority));
    int dy = index==0?(descending ? dx : -dx):-(descending ? 1 : 0);
    //Align icon (roughly) with font baseline.
    y = y + 5*size/6 + (index==0?(descending  ? -dy : 0):(descending ? 1 : 0));
    // The second line of each edge is offset by one pixel to thicken the stroke.
    int shift = index==0?(descending ? 1 : -1):(descending ? 1 : 0);
    // Drawing is relative to the icon corner. The matching translate at the end restores the
    // caller's origin.
    g.translate(x,y);
    //Paint it for contrast on gray button.
    g.setColor(color.darker());
    g.drawLine(dx/2, dy, 0, 0);
    g.drawLine(dx/2, dy+shift, 0, shift);
    g.setColor(color.brighter());
    g.drawLine(dx/2, dy, dx, 0);
    if (index==0)
    {
      g.drawLine(dx/2, dy+shift, dx, shift);
      if(descending)
      {
        g.setColor(color.darker().darker());
             if (index!=0)
             {
        g.setColor(color.brighter().brighter());
      }
      }
      else
                      if (index==0)
      {
        g.setColor(color.brighter().brighter());
      }
      }
    else
      g.setColor(color.brighter().brighter());
    // The base line of the triangle, across its full width dx.
    g.drawLine(dx, 0, 0, 0);
    g.setColor(color);
    g.translate(-x,-y);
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
