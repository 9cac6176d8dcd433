/*
 * Lays out a container's visible components in one left-to-right row, each as tall as the
 * container's inner height. Every component gets its preferred width except one designated
 * component, which is stretched or shrunk to fill whatever width remains. The preferred size is
 * the container's current width with a fixed height that setHeight can change. The minimum size
 * instead stacks the children's minimum heights vertically under the widest minimum width.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class BigComponentLayout implements LayoutManager {
    int _height = 20;
    Component _bigComp;  // The only component that can extend horizontally
    public BigComponentLayout(Component bigComp, int height) {
        _bigComp = bigComp;
        _height = height;
    }

    public void addLayoutComponent(String name, Component comp) {
    }
    public void removeLayoutComponent(Component comp) {
    }
    public Dimension preferredLayoutSize(Container parent) {
        int width = parent.getSize().width;
        return new Dimension(width, _height);
    }

    public void setHeight(int height)
    {
        _height = height;
    }
    public Dimension minimumLayoutSize(Container parent) {
	Insets m = parent.getInsets();
        int nComps = parent.getComponentCount();
        int width = 0;
        int height = 0;
	for (int i = 0 ; i < nComps ; i++) {
	    Component c = parent.getComponent(i);
	    if (c.isVisible() ) {
		Dimension d = c.getMinimumSize();
		width = width < d.width ? d.width : width;
		height += d.height;
	    }
	}
	return new Dimension(m.left + m.right + width, 
			     m.top + m.bottom + height);
    }
    public void layoutContainer(Container parent) {
	Insets insets = parent.getInsets();
	int x = insets.left;
	int y = insets.top;
        Dimension parentSize = parent.getSize();
	int nComps = parent.getComponentCount();

        int currentComponentBigWidth = parentSize.width - insets.left - insets.right;
        int currentComponentHeight = parentSize.height - insets.top - insets.bottom;
        int preWidth = 0;
        for (int i = 0; i < nComps; i++)
        {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            if (c != _bigComp)
            {
                preWidth += c.getPreferredSize().width;
            }
        }
        // the big component takes whatever width the others leave
        int bigPrefWidth = currentComponentBigWidth - preWidth;
	// For example, an inner width of 500 and other visible components preferring 80 and 120 leave
	// 300 for the big component; x advances by each width, so components sit side by side with no
	// gaps.
	for (int i = 0 ; i < nComps ; i++) 
        {
	    Component c = parent.getComponent(i);
	    if (c.isVisible()) 
            {
		int width = c.getPreferredSize().width;
		// If the big component is not among the children, every component keeps its preferred
		// width and the leftover width stays empty.
		if (c == _bigComp) 
                    width = bigPrefWidth;
		c.setBounds(x, y, width, currentComponentHeight);
		x += width;
	    }
	}
    }
}
