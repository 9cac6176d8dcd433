/*
 * Paints a small triangular arrow centred in its component, pointing up or down depending on the y
 * coordinates that each of the two shared instances supplies.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

class ArrowIcon implements Icon {
   /**
    * With xPoints 1, 5, 9, UP gives the corners (1,9), (5,1), (9,9), so the apex is at the top;
    * DOWN mirrors this with the apex at the bottom.
    */
   static ArrowIcon UP = new ArrowIcon(new int[]{9, 1, 9});
   static ArrowIcon DOWN = new ArrowIcon(new int[]{1, 9, 1});
   final int[] xPoints = new int[]{1, 5, 9};
   final int[] yPoints;

   ArrowIcon(int[] yPoints) {
      this.yPoints = yPoints;
   }

   public void paintIcon(Component c, Graphics g, int x, int y) {
      int mode = BuildMode.getMode();
      Dimension size = c.getSize();
      // The 10x10 drawing area starts at half the component size minus 5, so the arrow is centred
      // whatever the x and y arguments are; for example, a 30x20 component gives the origin
      // (10,5).
      Graphics copy = g.create(size.width / 2 - 5, size.height / 2 - 5, 10, 10);
      copy.setColor(Color.GRAY);
      // The gray outline is drawn whatever the enabled state; the black fill is painted over it
      // only for an enabled component.
      copy.drawPolygon(this.xPoints, this.yPoints, 3);
      if (mode != 0) {
         // enabled components get a filled arrow
         if (c.isEnabled()) {
            copy.setColor(Color.BLACK);
            copy.fillPolygon(this.xPoints, this.yPoints, 3);
         }

         copy.dispose();
      }
   }

   public int getIconWidth() {
      return 0;
   }

   public int getIconHeight() {
      return 10;
   }
}
