/*
 * Layout manager for a ListItemPanel that sets each child to its preferred size and places the
 * children side by side or stacked and centered, depending on the panel's style. The preferred and
 * minimum sizes come from the first child plus the insets. Children are read from the container on
 * each call, so adding and removing components needs no bookkeeping.
 */
package com.telsania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

class StackLayout
    implements LayoutManager, Serializable {

    StackLayout(ListItemPanel listItemPanel) {
        this.listItemPanel = listItemPanel;
    }

    public void removeLayoutComponent(Component component0) {
    }

    /**
     * Only component 0 counts. For example, a 100x20 child with insets of 2 on every side gives
     * 104x24. With no children, the size is 0x0.
     */
    public Dimension preferredLayoutSize(Container container) {
        boolean b = AboutDialog.b();
        if (container.getComponentCount() == 0)
        {
          return new Dimension(0, 0);
        }
        Component component = container.getComponent(0);
        if(!b)
        {
        if (component == null)
        {
          return new Dimension(0, 0);
        }
        }
        Dimension dimension = component.getPreferredSize();
        Insets insets = container.getInsets();
        dimension.width = dimension.width + (insets.left + insets.right);
        dimension.height = dimension.height + (insets.top + insets.bottom);
        return dimension;
    }

    public void addLayoutComponent(String string, Component component) {
    }

    public Dimension minimumLayoutSize(Container container) {
        return preferredLayoutSize(container);
    }

    public void layoutContainer(Container container) {
        boolean b = AboutDialog.c();
        try
        {
        Insets insets = container.getInsets();
        int i = container.getComponentCount();
        // Gap of 3 pixels left between consecutive components in either direction.
        int iter = 3;
        int newLeft = insets.left;
        int newTop = insets.top;
        Dimension dim = container.getSize();
        // Inner area, i.e. the container size minus the insets, used to center components in the
        // stacked style.
        dim.width = dim.width - (insets.left + insets.right);
        dim.height = dim.height - (insets.top + insets.bottom);
        for (int x = 0; x < i; x++) {
            Component comp = container.getComponent(x);
            comp.setSize(comp.getPreferredSize());
            Dimension comp_d = comp.getSize();
            if(!b)
            return;
            // style 0 lays the components out in a row, any other style stacks them centered
            if(listItemPanel._style == 0)
            {
            comp.setBounds(newLeft, newTop, comp_d.width, comp_d.height);
            // E.g. widths 20 and 50 starting at a left inset of 2 put the second component at
            // x=25.
            newLeft += (comp_d.width + iter);
            } else
            {
            // Centers within the inner width, e.g. a 100-wide area and a 40-wide component give
            // x=30. The size is read from listItemPanel, so the container laid out is expected to
            // be that panel.
            int newLeftTemp = dim.width / 2 - listItemPanel.getComponent(x).getSize().width / 2;
            comp.setBounds(newLeftTemp, newTop, comp_d.width, comp_d.height);
            newTop += comp_d.height + iter;
            }
        }
      }
      catch(Exception e)
      {
      }
    }

    final ListItemPanel listItemPanel;
}
