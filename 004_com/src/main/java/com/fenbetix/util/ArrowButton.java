/*
 * Paints a small scroll-bar arrow button. The constructor keeps the ScrollArrowBar so that
 * getPreferredSize and paint can fetch its arrow height and colors through static ScrollArrowBar
 * helpers. paint fills the background and draws the border, adds a bevel only while the mouse is
 * over the button, then draws the arrow triangle, shifted one pixel while pressed.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Arrow button used in scroll bar.
 */
public class ArrowButton extends TabArrowButton {

  final ScrollArrowBar scrollArrowBar;

  /**
   * Constructor with scroll arrow bar and direction.
   *
   * @param direction the direction of the arrow (NORTH,SOUTH,WEST or EAST).
   */
  public ArrowButton(ScrollArrowBar scrollArrowBar, int direction) {
    super(scrollArrowBar, direction);
    this.scrollArrowBar = scrollArrowBar;
    // Rollover tracking must be on, otherwise the model never reports rollover and paint never
    // draws the bevel.
    setRolloverEnabled(true);
  }
  
  /**
   * Get preferred size.
   *
   * @return preferred size.
   */
  public Dimension getPreferredSize() {
    // Width is fixed at 16 pixels; the height is taken from the bar.
    return new Dimension(16, ScrollArrowBar.getArrowHeight(scrollArrowBar, 0));
  }


  /**
   * Paints the button depending on state and direction.<br>
   *
   * @param g graphics context.
   */
  public void paint(Graphics g) {
    Color c1, c2;

    int w = getSize().width;
    int h = getSize().height;

    Color savedColor = g.getColor();
    boolean isPressed = getModel().isPressed();
    boolean isRollover = getModel().isRollover();
    boolean isEnabled = isEnabled();

    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);

    g.setColor(ScrollArrowBar.getBorderColor(scrollArrowBar));
    // WEST buttons draw their border on the left edge; every other direction draws its side border
    // at x = w - 2 instead.
    if (direction == WEST) {
      g.drawLine(0, 0, 0, h - 1);
      g.drawLine(w - 1, 0, w - 1, 0);
    } else {
      g.drawLine(w - 2, h - 1, w - 2, 0);
    }
    g.drawLine(0, 0, w - 2, 0);

    // A pressed button swaps the bevel, putting the pressed color on the top and left and white on
    // the right; otherwise white goes top and left and the shadow color on the right.
    if (isRollover) {
      if (isPressed) {
        c1 = ScrollArrowBar.getPressedColor(scrollArrowBar);
        c2 = ScrollArrowBar.whiteColor;
      } else {
        c1 = ScrollArrowBar.whiteColor;
        c2 = ScrollArrowBar.getShadowColor(scrollArrowBar);
      }
      g.setColor(c1);
      if (direction == WEST) {
        g.drawLine(1, 1, 1, h - 1);
        g.drawLine(1, 1, w - 2, 1);
        g.setColor(c2);
        g.drawLine(w - 1, h - 1, w - 1, 1);
      } else {
        g.drawLine(0, 1, 0, h - 1);
        g.drawLine(0, 1, w - 3, 1);
        g.setColor(c2);
        g.drawLine(w - 3, h - 1, w - 3, 1);
      }
    }
    // The button is too small for a triangle; the color saved at the start is restored here, as on
    // every exit.
    if (h < 5) {
      g.setColor(savedColor);
      return;
    }

    if (w < 5) {
      g.setColor(savedColor);
      return;
    }
    if (isPressed) {
      g.translate(1, 1);
    }

    // The triangle side is a third of the smaller inner dimension, at least 2, and centered: a 16
    // by 20 button gives min(5, 4) = 4, drawn at (6, 8).
    int s = Math.min((h - 4) / 3, (w - 4) / 3);
    s = Math.max(s, 2);
    paintTriangle(g, (w - s) / 2, (h - s) / 2, s, direction, isEnabled);
    if (isPressed) {
      g.translate( -1, -1);
    }
    g.setColor(savedColor);
  }
}
