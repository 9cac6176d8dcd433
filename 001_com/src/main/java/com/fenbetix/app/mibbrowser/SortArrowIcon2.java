/*
 * Draws a small triangular sort arrow in a 10x10 box centred in the component. It is outlined in
 * gray and filled black only while the component is enabled. arrowUp and arrowDown share xPoints
 * and differ only in yPoints, which flip the triangle.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

class SortArrowIcon2 implements Icon {
      static SortArrowIcon2 arrowUp = new SortArrowIcon2(new int[] { 9, 1, 9 });

      static SortArrowIcon2 arrowDown = new SortArrowIcon2(new int[] { 1, 9, 1 });

      SortArrowIcon2(int[] yPoints) {
        this.yPoints = yPoints;
      }

      public void paintIcon(Component comp, Graphics g, int x, int y) {
        Dimension size = comp.getSize();
        // Placement ignores x and y and uses the component centre: for a 100x20 component the box
        // starts at (45,5).
        Graphics tmpGraphics = g.create(size.width / 2 - 5, size.height / 2 - 5, 10, 10);
        tmpGraphics.setColor(Color.GRAY);
        tmpGraphics.drawPolygon(xPoints, yPoints, 3);
        
        if (comp.isEnabled()) {
          tmpGraphics.setColor(Color.BLACK);
          tmpGraphics.fillPolygon(xPoints, yPoints, 3);
        }
        tmpGraphics.dispose();
      }

      public int getIconWidth() {
        // Layout reserves no width, although paintIcon still draws 10 pixels wide around the
        // centre.
        return 0;
      }

      public int getIconHeight() {
        return 10;
      }

      final int[] xPoints = { 1, 5, 9 };

      final int[] yPoints;
    }
