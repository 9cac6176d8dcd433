/*
 * Border that draws the top, right and bottom edges in the border color and leaves the left side
 * open.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

public class OpenLeftBorder extends LineBorder {
  private final Component owner;

  public OpenLeftBorder(Component aThis,
			Color color) {
    super(color);
    owner = aThis;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();

      g.setColor(lineColor);
      // Width and height drop by one so the lines land on the last pixel: width 10 at x 0 puts the
      // right edge at x 9.
      width--;
      height--;
      g.drawLine(x, y, x+width, y);
      g.drawLine(x+width, y, x+width, y+height);
      g.drawLine(x, y+height, x+width, y+height);

      g.setColor(oldColor);
  }

}
