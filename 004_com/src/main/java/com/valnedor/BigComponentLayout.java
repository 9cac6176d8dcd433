package com.valnedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * <code>BigComponentLayout</code> is a LayoutManager
 * that lays out its children left to right at the full inner height of
 * the parent.  Every visible child gets its preferred width, except the
 * big component, which gets whatever width the others leave over.
 *
 */
class BigComponentLayout implements LayoutManager {
    int _height = 20;
    Component _bigComp;
//---------------------------------------------------------------------------
public BigComponentLayout(Component bigComp, int height) {
    _bigComp = bigComp;
    _height = height;
}
    /**
     * Does nothing for this LayoutManager!
     */
    public void addLayoutComponent(String name, Component comp) { }
    /**
     * Does nothing for this LayoutManager!
     */
    public void removeLayoutComponent(Component comp) { }
    /**
     * Returns the current width of the specified parent container
     * together with the configured height.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // The preferred width follows the parent's current width, so this layout only sets the
        // height.
        int w = parent.getSize().width;
        return new Dimension(w, _height);
    }
    /**
     * This changes only the height reported by preferredLayoutSize; it does not lay out again by
     * itself.
     */
    public void setHeight(int height) {
        _height = height;
    }
    /**
     * calculates the minimum size dimension for specified
     * panel given the components in the specified parent container.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // When disabled, only the first child is measured, whether it is visible or not.
        boolean disable = SwingUtils.isDisabled();
        Insets insets = parent.getInsets();
        int w = 0, h = 0;
        int num = parent.getComponentCount();
        for(int i = 0; i < num; ++i) {
            Component comp = parent.getComponent(i);
            if(!disable && !comp.isVisible()) continue;
            Dimension dim = comp.getMinimumSize();
            if(disable) {
                h = w + dim.width;
                break;
            }
            // The width is the widest visible child's minimum, and the height is the sum of their
            // minimum heights.
            if(w < dim.width) w = dim.width;
            h += dim.height;
        }
        return new Dimension
        (insets.left+insets.right+w, insets.top+insets.bottom+h);
    }
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x, w, wComp;
        // When disabled, only the first child is placed, at its preferred width, whether it is
        // visible or not.
        boolean disable = SwingUtils.isDisabled();
        x = insets.left;
        int y = insets.top;
 int parentWidth = parent.getSize().width;
        w = parentWidth - insets.left - insets.right;
        int num = parent.getComponentCount();
        int h = parent.getSize().height - insets.top - insets.bottom;
        // I need to find the size of all the components visible
        // The I subtract that from passed in width
        // That is the width left for the big component
        int tot = 0;
        // All other widths must be summed before anything is placed, since the big component may
        // come before them.
        for(int i = 0; i < num; ++i) {
            Component comp = parent.getComponent(i);
            if(!disable && !comp.isVisible()) continue;
            if(disable || comp != _bigComp)
                tot += comp.getPreferredSize().width;
            if(disable) break;
        }
        // For example, an inner width of 300 and other children of 80 and 60 leave 160 for the big
        // component.
        wComp = w - tot;
        for(int i = 0; i < num; ++i) {
            Component comp = parent.getComponent(i);
            if(!disable && !comp.isVisible()) continue;
            wComp = comp.getPreferredSize().width;
            if(!disable && comp == _bigComp) wComp = w - tot;
            comp.setBounds(x, y, wComp, h);
            x += wComp;
            if(disable) break;
        }
    }
}
