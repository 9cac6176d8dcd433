/*
 * Paints a size-square icon holding a bevel-shaded triangle, coloured from the host component's
 * background (grey when there is none) and shrunk by a factor of 0.8 per level.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ArrowIcon
    implements Icon {

  private boolean up;
  private int size;
  private int level;

  public ArrowIcon(boolean up, int size, int level) {
    this.up = up;
    this.size = size;
    this.level = level;
  }

  public void paintIcon(Component c,
                        Graphics g,
                        int x, int y) {
    Color col = c == null ? Color.GRAY : c.getBackground();
    // size / 2 is integer division before scaling: size 16 at level 2 gives 8 × 0.64 = 5.12,
    // truncated to a width of 5.
    int dx = (int) (size / 2 * Math.pow(0.8, level));
    // The tip is drawn dy pixels from the base line, so with up true it lies below the base in
    // screen coordinates.
    int dy = up ? dx : -dx;
    y = y + 5 * size / 6 + (up ? -dy : 0);
    int dir = up ? 1 : -1;
    g.translate(x, y);

    g.setColor(col.darker());
    g.drawLine(dx / 2, dy, 0, 0);
    g.drawLine(dx / 2, dy + dir, 0, dir);

    g.setColor(col.brighter());
    g.drawLine(dx / 2, dy, dx, 0);
    g.drawLine(dx / 2, dy + dir, dx, dir);

    if (up) {
      g.setColor(col.darker().darker());
      if (MainFrame.flowFlag)
        g.setColor(col.brighter().brighter());
    } else {
      g.setColor(col.brighter().brighter());
    }

    g.drawLine(dx, 0, 0, 0);

    g.setColor(col);
    g.translate( -x, -y);
  }

  public int getIconWidth() {
    return size;
  }

  public int getIconHeight() {
    return size;
  }
}
