/*
 * Paints a lowered bevel as single shadow-colored lines on chosen sides only, each inset by
 * thickness from the border edges. sides holds SwingConstants TOP, LEFT, BOTTOM or RIGHT values,
 * and any other value draws nothing.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Lowered bevel border that draws a line only on the given sides.
 */
class SideBevelBorder extends BevelBorder {
   int[] sides;
   int thickness;

   public SideBevelBorder(int[] sides, int thickness) {
      super(BevelBorder.LOWERED);
      this.sides = sides;
      this.thickness = thickness;
   }

   @Override
   protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
      boolean flag = DecoratedPanel.flowFlag;
      Color oldColor = g.getColor();
      int mh = height;
      int mw = width;
      // Translating to the border origin lets the lines use relative coordinates; undoing the
      // translation and restoring the color afterwards leaves the Graphics unchanged for later
      // painting.
      g.translate(x, y);
      g.setColor(getShadowInnerColor(c));
      int i = 0;
      while (i < sides.length) {
         int side = sides[i];
         if (side == SwingConstants.BOTTOM) {
            // With width 100, height 40 and thickness 2, the bottom line runs from (2, 38) to (98,
            // 38).
            g.drawLine(thickness, mh - thickness, mw - thickness, mh - thickness);
         }
         if (side == SwingConstants.TOP) {
            g.drawLine(thickness, thickness, mw - thickness, thickness);
         }
         if (side == SwingConstants.LEFT) {
            g.drawLine(thickness, thickness, thickness, mh - thickness);
         }
         if (side == SwingConstants.RIGHT) {
            g.drawLine(mw - thickness, thickness, mw - thickness, mh - thickness);
         }
         i++;
         if (flag) {
            break;
         }
      }
      g.translate(-x, -y);
      g.setColor(oldColor);
   }
}
