/*
 * Text field whose preferred width is raised to an explicitly set minimum width, and whose maximum
 * height is held at its preferred height, so layouts that honor maximum size stretch it only
 * horizontally.
 */
package com.fenbetix.agentbuilder.dialog;

import java.awt.Dimension;

import javax.swing.JTextField;

class SizedTextField
  extends JTextField
{
  public SizedTextField()
  {
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();

    boolean b = isMinimumSizeSet();
    if (!b)
    {
      return dim;
    }

    Dimension min = getMinimumSize();
    if (min.width > dim.width)
    {
      dim.width = min.width;
    }

    return dim;
  }

  public Dimension getMaximumSize()
  {
    Dimension dim = super.getMaximumSize();
    dim.height = getPreferredSize().height;
    return dim;
  }
}
