/*
 * Paints a small triangular arrow, pointing up or down, centered on whatever component it is
 * painted on. The two shared instances differ only in their y coordinates.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

class ArrowIcon implements Icon {
  /**
   * The y values 9,1,9 against x 1,5,9 put the apex at (5,1), so this triangle points up.
   */
  static ArrowIcon ARROW_UP = new ArrowIcon(new int[] { 9, 1, 9 });

  static ArrowIcon ARROW_DOWN = new ArrowIcon(new int[] { 1, 9, 1 });
  final int[] xPoints;
  final int[] yPoints;

  ArrowIcon(final int[] paramArrayOfInt) {
    this.xPoints = new int[] { 1, 5, 9 };

    this.yPoints = paramArrayOfInt;
  }

  @Override
  public void paintIcon(final Component paramComponent, final Graphics paramGraphics, final int paramInt1, final int paramInt2) {
    final Dimension localDimension = paramComponent.getSize();

    // Drawing is clipped to a 10x10 square centered on the component, so the x and y arguments are
    // not used.
    final Graphics localGraphics = paramGraphics.create(localDimension.width / 2 - 5, localDimension.height / 2 - 5, 10, 10);

    localGraphics.setColor(Color.GRAY);
    localGraphics.drawPolygon(this.xPoints, this.yPoints, 3);
    if (paramComponent.isEnabled()) {
      localGraphics.setColor(Color.BLACK);
      localGraphics.fillPolygon(this.xPoints, this.yPoints, 3);
    }
    localGraphics.dispose();
  }

  @Override
  public int getIconWidth() {
    return 0;
  }

  @Override
  public int getIconHeight() {
    return 10;
  }
}
