/*
 * Paints a small triangular sort arrow that shrinks as sort priority rises. It is shaded from the
 * host component's background so it looks bevelled. The constructor fixes direction, nominal size
 * and priority. paintIcon derives the triangle from these and draws in coordinates shifted to the
 * icon's origin. Width and height both report the nominal size.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SortArrowIcon
  implements Icon
{
  private boolean descending;
  private int size;
  private int priority;

  public SortArrowIcon(boolean paramBoolean, int paramInt1, int paramInt2)
  {
    descending = paramBoolean;
    size = paramInt1;
    priority = paramInt2;
  }

  @Override
  public void paintIcon(Component paramComponent, Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    Color localColor = (arrayOfInt == null) && (paramComponent == null) ? Color.GRAY : paramComponent.getBackground();
    // Half-width of the triangle, scaled by 0.8 per priority level. Size 16 gives 8 at priority 0
    // and (int)6.4 = 6 at priority 1; size/2 is integer division.
    int i = (int)(size / 2 * Math.pow(0.8D, priority));
    int j = arrayOfInt != null ? -(descending ? 1 : 0) : (descending ? i : -i);

    // With size 16 and half-width 8, 5*16/6 is 13. An ascending base sits 13 below y with its apex
    // 8 above it, and a descending base moves up to y + 5 with its apex 8 below it.
    int k = paramInt2 + 5 * size / 6 + (arrayOfInt != null ? (descending ? 1 : 0) : (descending ? -j : 0));
    int m = arrayOfInt != null ? (descending ? 1 : 0) : (descending ? 1 : -1);
    paramGraphics.translate(paramInt1, k);

    paramGraphics.setColor(localColor.darker());
    paramGraphics.drawLine(i / 2, j, 0, 0);
    paramGraphics.drawLine(i / 2, j + m, 0, m);
    paramGraphics.setColor(localColor.brighter());
    paramGraphics.drawLine(i / 2, j, i, 0);
    if (arrayOfInt == null) {
      paramGraphics.drawLine(i / 2, j + m, i, m);
    }
    if ((arrayOfInt != null) || (descending)) {
      paramGraphics.setColor((arrayOfInt == null) && (descending) ? localColor.darker().darker() : localColor.brighter().brighter());
    }
    else
    {
      paramGraphics.setColor(localColor.brighter().brighter());
    }
    paramGraphics.drawLine(i, 0, 0, 0);

    paramGraphics.setColor(localColor);
    paramGraphics.translate(-paramInt1, -k);
  }

  @Override
  public int getIconWidth() {
    return size;
  }

  @Override
  public int getIconHeight() {
    return size;
  }
}
