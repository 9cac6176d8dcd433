package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *
 * Vertical layout: put components vertically under each other
 * With following rules:
 * <ul><li>LayoutManager only manages "visible" components</li>
 * <li>layout is performed first calling minimumLayoutSize if there
 * is not enough room to accomodate all components</li>
 * <li>otherwise,layout is performed calling preferredLayoutSize</li>
 * </ul>
 */
public class VerticalLayout2 implements LayoutManager
{
  protected int vgap;
  protected final static int DEFAULT_VGAP = 0;

  /**
   * Creates a verticale layout manager telling the gap between components(default is 0)
   */
  public VerticalLayout2()
  {
    this(DEFAULT_VGAP);
  }

  /**
   * Creates a vertical layout manager
   * @param pVerticalGap Vertical gap 
   */
  public VerticalLayout2(int pVerticalGap)
  {
    vgap = pVerticalGap;
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  /**
   * Width is the widest visible child's preferred width. Height is the sum of preferred heights
   * plus vgap for each visible child after index 0. Both include the insets.
   */
  public Dimension preferredLayoutSize(Container parent)
  {
    Insets insets = parent.getInsets();

    int width = 0;
    int height = 0;

    int count = parent.getComponentCount();
    for (int i = 0; i < count; i++)
    {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension dim = c.getPreferredSize();
      width = (width < dim.width) ? dim.width : width;
      height += dim.height;
      if (i != 0)
        height += vgap;
    }

    return new Dimension(insets.left + insets.right + width,
        insets.top + insets.bottom + height);
  }

  /**
   * Same sums as preferredLayoutSize, using minimum sizes.
   */
  public Dimension minimumLayoutSize(Container parent)
  {
    Insets insets = parent.getInsets();

    int width = 0;
    int height = 0;

    int count = parent.getComponentCount();
    for (int i = 0; i < count; i++)
    {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
        continue;
      Dimension dim = c.getMinimumSize();
      width = (width < dim.width) ? dim.width : width;
      height += dim.height;
      if (i != 0)
        height += vgap;
    }

    return new Dimension(insets.left + insets.right + width,
        insets.top + insets.bottom + height);
  }

  public void layoutContainer(Container parent)
  {
    Insets insets = parent.getInsets();

    int x = insets.left;
    int y = insets.top;

    Dimension dim = parent.getSize();
    int width = dim.width - insets.left - insets.right;

    int height = dim.height - insets.top - insets.bottom;
    Dimension pd = preferredLayoutSize(parent);
    // Example: with 100 pixels of inner height, two children preferring 60 each (vgap 0) need 120,
    // so minimum heights are used instead. Nothing shrinks further if those still do not fit.
    boolean fillHeight = (pd.height > height);

    int count = parent.getComponentCount();
    for (int i = 0; i < count; i++)
    {
      Component c = parent.getComponent(i);
      if (!c.isVisible())
      {
        continue;
      }
      if (fillHeight)
      {
        dim = c.getMinimumSize();
      }
      else
      {
        dim = c.getPreferredSize();
      }
      // Every visible child is stretched to the full inner width; only its height comes from its
      // own size.
      c.setBounds(x, y, width, dim.height);
      y += dim.height + vgap;
    }
  }
}
