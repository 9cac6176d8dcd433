/*
 * Draws a rectangular outline on screen with four BackgroundWindow strips owned by a frame, one
 * for each edge. The constructor creates and shows all four. setEdgeBounds places them around a
 * rectangle, setHighlighted recolors them, and repaintEdges redraws them. disposeEdges releases
 * the strips and nulls their fields, so no other method may be called after it.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Frame;

class OutlineBorderWindows {
   public static final Color DEFAULT_COLOR = Color.gray;
   public static final Color HIGHLIGHT_COLOR = Color.blue;
   BackgroundWindow rightEdge;
   BackgroundWindow leftEdge;
   BackgroundWindow topEdge;
   BackgroundWindow bottomEdge;

   public OutlineBorderWindows(Frame frame) {
      if (topEdge == null)
         topEdge = new BackgroundWindow(frame);
      if (leftEdge == null)
         leftEdge = new BackgroundWindow(frame);
      if (rightEdge == null)
         rightEdge = new BackgroundWindow(frame);
      if (bottomEdge == null)
         bottomEdge = new BackgroundWindow(frame);
      bottomEdge.setVisible(true);
      topEdge.setVisible(true);
      leftEdge.setVisible(true);
      rightEdge.setVisible(true);
   }

   public void setHighlighted(boolean b) {
      // true paints the strips DEFAULT_COLOR; false paints them HIGHLIGHT_COLOR.
      if (b) {
         leftEdge.setBackground(DEFAULT_COLOR);
         topEdge.setBackground(DEFAULT_COLOR);
         rightEdge.setBackground(DEFAULT_COLOR);
         bottomEdge.setBackground(DEFAULT_COLOR);
         if (!DecoratedPanel.flowFlag) {
            return;
         }
      }
      leftEdge.setBackground(HIGHLIGHT_COLOR);
      topEdge.setBackground(HIGHLIGHT_COLOR);
      rightEdge.setBackground(HIGHLIGHT_COLOR);
      bottomEdge.setBackground(HIGHLIGHT_COLOR);
   }

   /**
    * Strips are 2 pixels thick. Left and right span the full height, while top and bottom fill the
    * gap between them. For (10, 10, 100, 50): left covers x 10–11, right covers x 108–109, and top
    * and bottom are 96 wide from x 12, with bottom at y 58.
    */
   public void setEdgeBounds(int x, int y, int w, int h) {
      leftEdge.setBounds(x, y, 2, h);
      topEdge.setBounds(x + 2, y, w - 4, 2);
      rightEdge.setBounds(x + w - 2, y, 2, h);
      bottomEdge.setBounds(x + 2, y + h - 2, w - 4, 2);
   }

   public void repaintEdges() {
      leftEdge.repaint();
      topEdge.repaint();
      rightEdge.repaint();
      bottomEdge.repaint();
   }

   public void disposeEdges() {
      leftEdge.dispose();
      leftEdge = null;
      topEdge.dispose();
      topEdge = null;
      rightEdge.dispose();
      rightEdge = null;
      bottomEdge.dispose();
      bottomEdge = null;
   }
}
