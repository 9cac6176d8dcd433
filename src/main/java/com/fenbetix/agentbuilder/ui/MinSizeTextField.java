package com.fenbetix.agentbuilder.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

class MinSizeTextField extends JTextField {
  /**
   * Preferred size that is at least as wide as the minimum size,
   * if a minimum size has been set.
   */
  @Override
  public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // Without an explicit minimum size, the default preferred size is returned unchanged.
      if (isMinimumSizeSet() == false) {
        return size;
      }

      Dimension customMin = getMinimumSize();

      // Check for the smallest
      if (customMin.width > size.width) {
        size.width = customMin.width;
      }

      return size;
  }

  @Override
  public Dimension getMaximumSize() {
      Dimension size = super.getMaximumSize();

      // It's a oneline component; aligned with the preferred height
      size.height = getPreferredSize().height;

      return size;
  }
}
