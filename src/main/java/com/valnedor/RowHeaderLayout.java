package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import com.app.splitter.BaseSplitBar;

/**
 * Stacks the cells of a RowHeader so that each one is exactly as high as its table row. The split
 * bars between the cells take their own thickness (none by default) at the row boundary.
 */
class RowHeaderLayout implements LayoutManager
{
    private final RowHeader _header;

    RowHeaderLayout(RowHeader header)
    {
        _header = header;
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return _header.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        int row = 0;
        Component[] c = parent.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof BaseSplitBar) {
                int h = c[i].getPreferredSize().height;
                c[i].setBounds(in.left, Math.max(in.top, y - h), width, h);
                continue;
            }
            int h = _header.getRowHeight(row++);
            c[i].setBounds(in.left, y, width, h);
            y += h;
        }
    }
}
