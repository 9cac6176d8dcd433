/*
 * With Logger2.mode at 0, stacks a container's visible children in one column from top to bottom,
 * each stretched to the container's inner width and separated by vgap pixels. Preferred and
 * minimum sizes both take the widest child plus the left and right insets, and the summed child
 * heights plus gaps plus the top and bottom insets. layoutContainer asks preferredLayoutSize first
 * and, when that height exceeds the container's, places children at their minimum heights instead.
 */
package com.fenbetix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalLayout implements LayoutManager {
    /**
     * Pixels left between consecutive children by layoutContainer and counted in both size totals.
     */
    protected int vgap;
    protected static final int DEFAULT_VGAP = 0;

    public VerticalLayout() {
        this(0);
    }

    public VerticalLayout(int vgap) {
        super();
        this.vgap = vgap;
    }

    /**
     * Nothing is recorded, since every method reads the children straight from the container.
     */
    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    public Dimension preferredLayoutSize(Container container) {
        int mode = Logger2.mode;
        Insets insets = container.getInsets();
        int count = container.getComponentCount();
        int height = 0;
        int width = 0;
        int i = 0;
        while(i < count) {
            Component component = container.getComponent(i);
            if(mode == 0 && !component.isVisible()) {
                ++i;
                continue;
            }

            Dimension preferred = component.getPreferredSize();
            if(width < preferred.width) {
                width = preferred.width;
            }

            height += preferred.height;
            // A gap is added for each child index after the first: visible heights 20 and 30 with
            // vgap 5 and zero insets give a preferred height of 55.
            if(i > 0) {
                height += this.vgap;
            }

            ++i;
            if(mode != 0) {
                break;
            }
        }

        return new Dimension(insets.left + insets.right + width, insets.top + insets.bottom + height);
    }

    public Dimension minimumLayoutSize(Container container) {
        int mode = Logger2.mode;
        Insets insets = container.getInsets();
        int count = container.getComponentCount();
        int height = 0;
        int width = 0;
        int i = 0;
        while(i < count) {
            Component component = container.getComponent(i);
            if(mode == 0 && !component.isVisible()) {
                ++i;
                continue;
            }

            Dimension minimum = component.getMinimumSize();
            if(width < minimum.width) {
                width = minimum.width;
            }

            height += minimum.height;
            if(i > 0) {
                height += this.vgap;
            }

            ++i;
            if(mode != 0) {
                break;
            }
        }

        return new Dimension(insets.left + insets.right + width, insets.top + insets.bottom + height);
    }

    public void layoutContainer(Container container) {
        int mode = Logger2.mode;
        Insets insets = container.getInsets();
        int left = insets.left;
        int top = insets.top;
        Dimension size = container.getSize();
        // Every child gets the full inner width whatever its own preferred width, and heights are
        // not clipped, so children can extend below the container.
        int width = size.width - insets.left - insets.right;
        int count = container.getComponentCount();
        int availableHeight = size.height - insets.top - insets.bottom;
        // use minimum sizes when the preferred sizes don't fit
        boolean useMinimum = this.preferredLayoutSize(container).height > size.height;
        int i = 0;
        while(i < count) {
            Component component = container.getComponent(i);
            if(component.isVisible() || mode != 0) {
                // The choice applies to all children at once, and it compares against the full
                // height including insets, matching preferredLayoutSize, which adds them too.
                Dimension dimension = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                component.setBounds(left, top, width, dimension.height);
                // A gap follows the last child as well; it only moves the cursor past the final
                // component.
                top += dimension.height + this.vgap;
            }

            ++i;
            if(mode != 0) {
                break;
            }
        }
    }
}
