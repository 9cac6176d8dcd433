/*
 * Lays out children left to right in one row, each at its preferred width and the full inner
 * height. The exception is the fill component, which takes whatever width is left. The add and
 * remove hooks do nothing, because layout reads the container's children directly. Preferred size
 * is the parent's current width and the configured height, while minimum size stacks the
 * children's minimum sizes vertically.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class FillLayout implements LayoutManager {
  int height = 20;
  Component fillComponent;

  public FillLayout(Component fillComponent, int height) {
    this.fillComponent = fillComponent;
    this.height = height;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    
  }

  public Dimension preferredLayoutSize(Container parent) {
    int width = parent.getSize().width;
    
    // Insets are not added here; the height is the value given to the constructor or to setHeight.
    return new Dimension(width, height);
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public Dimension minimumLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
 
    int componentCount = parent.getComponentCount();
    Component c;
    Dimension d;
    int componentWidth = 0; int componentHeight = 0;

    // Only visible children count: the widest minimum width and the sum of minimum heights, plus
    // insets.
    for (int i = 0 ; i < componentCount ; i++) {
      c = parent.getComponent(i);
      if (c.isVisible()) {
        d = c.getMinimumSize();
        if (componentWidth < d.width) {
          componentWidth = d.width;
        }
        componentHeight += d.height;
      }
    }

    return new Dimension(
	insets.left + insets.right + componentWidth,
	insets.top + insets.bottom + componentHeight);
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int left = insets.left;
    int top = insets.top;

    Dimension parentSize = parent.getSize();
    int availableWidth = parentSize.width - insets.left - insets.right;
    Component c;

    int componentCount = parent.getComponentCount();
    // compute the length of all the fixed components.
    int nonFillLength = 0;
    int availableHeight = parentSize.height-insets.top-insets.bottom;
    for(int i = 0; i<componentCount; i++) {
      c = parent.getComponent(i);
      // Hidden children and the fill component are skipped when summing fixed widths.
      if(!c.isVisible() || c==fillComponent) continue;

      nonFillLength += c.getPreferredSize().width;
    }
    // With 300 pixels available and fixed children of 50 and 70, the fill component gets 180.
    int fillLength = availableWidth-nonFillLength;
    for (int i = 0 ; i < componentCount ; i++) {
      c = parent.getComponent(i);
      if (c.isVisible()) {
	int width = c.getPreferredSize().width;
	if(c==fillComponent) width = fillLength;
        c.setBounds(left, top, width, availableHeight);
        left += (width);
      }
    }
  }
}
