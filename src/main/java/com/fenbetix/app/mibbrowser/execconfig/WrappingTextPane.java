/*
 * A text pane whose preferred size reports the height its text needs when wrapped to its parent's
 * width, less the parent's insets. The preferred width is fixed at 1, so the pane never asks its
 * container to be wider than the container already is.
 */
package com.fenbetix.app.mibbrowser.execconfig;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.View;

class WrappingTextPane extends JTextPane {
   final CommandBrowserPanel panel;

   WrappingTextPane(CommandBrowserPanel panel) {
      this.panel = panel;
   }

   @Override
   public Dimension getPreferredSize() {
      int[] states = CommandBrowserPanel.getStates();
      int width = 0;
      Container parent = this.getParent();
      Insets parentInsets;
      if (states == null) {
         parentInsets = parent.getInsets();
         width = this.getParent().getWidth() - parentInsets.left - parentInsets.right;
      }

      if (states != null) {
         if (parent != null) {
            parent = this.getParent();
            parentInsets = parent.getInsets();
            width = this.getParent().getWidth() - parentInsets.left - parentInsets.right;
         }
      }

      int wrapWidth = width;
      // Before layout the parent's width can be 0; the pane's own width is tried next, and 600 is
      // used when that is also not positive.
      if (states != null) {
         if (wrapWidth <= 0) {
            wrapWidth = this.getWidth();
         }
      }

      if (states != null) {
         wrapWidth = wrapWidth > 0 ? wrapWidth : 600;
      }

      // Lay the text out at the wrap width to measure the height it needs.
      Insets insets = this.getInsets();
      View rootView = this.getUI().getRootView(this);
      // The width is clamped to at least 1 and the height set to 32767 so lines wrap only at the
      // width and never run out of vertical room; e.g. a 600-pixel wrap width with 3-pixel side
      // insets lays the text out 594 wide.
      rootView.setSize((float)Math.max(1, wrapWidth - insets.left - insets.right), 32767.0F);
      int height = (int)Math.ceil((double)rootView.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;
      return new Dimension(1, height);
   }
}
