/*
 * Border that draws only its left edge as a one-pixel line in the border color, restoring the
 * graphics color afterwards.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

public class LeftLineBorder extends LineBorder {
  private final Component owner;

  public LeftLineBorder(Component aThis,
			Color color) {
    super(color);
    owner = aThis;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color oldColor = g.getColor();

      g.setColor(lineColor);
      // Decremented so the line ends on the last pixel row: height 20 at y 0 draws from 0 to 19.
      height--;
      g.drawLine(x, y, x , y+height);


      g.setColor(oldColor);
  }

}
