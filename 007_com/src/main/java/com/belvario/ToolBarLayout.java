package com.belvario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Lays the components of a tool bar out in a row (horizontal bar) or a column (vertical bar) at
 * their preferred sizes, centered across the bar. It follows the "orientation" property of the
 * tool bar it is registered with.
 */
public class ToolBarLayout implements LayoutManager2, PropertyChangeListener
{
    private final JToolBar _toolBar;
    private int _orientation;

    public ToolBarLayout(JToolBar toolBar, int orientation)
    {
        _toolBar = toolBar;
        _orientation = orientation;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if ("orientation".equals(e.getPropertyName())) {
            _orientation = ((Integer) e.getNewValue()).intValue();
            _toolBar.revalidate();
        }
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container target)
    {
        Dimension d = new Dimension(0, 0);
        Component[] c = target.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (!c[i].isVisible()) continue;
            Dimension p = c[i].getPreferredSize();
            if (_orientation == SwingConstants.HORIZONTAL) {
                d.width += p.width;
                d.height = Math.max(d.height, p.height);
            } else {
                d.height += p.height;
                d.width = Math.max(d.width, p.width);
            }
        }
        Insets in = target.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension minimumLayoutSize(Container target)
    {
        return preferredLayoutSize(target);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    public void layoutContainer(Container target)
    {
        Insets in = target.getInsets();
        Dimension size = target.getSize();
        int x = in.left, y = in.top;
        int across = _orientation == SwingConstants.HORIZONTAL
                ? size.height - in.top - in.bottom : size.width - in.left - in.right;
        Component[] c = target.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (!c[i].isVisible()) continue;
            Dimension p = c[i].getPreferredSize();
            if (_orientation == SwingConstants.HORIZONTAL) {
                c[i].setBounds(x, y + Math.max(0, (across - p.height) / 2), p.width, Math.min(p.height, across));
                x += p.width;
            } else {
                c[i].setBounds(x + Math.max(0, (across - p.width) / 2), y, Math.min(p.width, across), p.height);
                y += p.height;
            }
        }
    }
}
