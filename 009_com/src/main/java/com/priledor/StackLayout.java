/*
 * Places an IconLabel's children either in a left-to-right row or in a horizontally centered
 * top-to-bottom column, chosen by the owner's _style, with a 3-pixel gap between them. Preferred
 * and minimum sizes come only from the first child plus the container insets. Children are read
 * straight from the container on every call, so the add and remove hooks keep no state.
 */
package com.priledor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Layout to align IconLabel content horizontally
 * or vertically, depending on set style
 *
 * @see <code>IconLabel</code>
 */
class StackLayout implements LayoutManager, Serializable {
    StackLayout(final IconLabel parent) {
        owner = parent;
    }

    public void addLayoutComponent(final String name, final Component comp) {
    }

    public void removeLayoutComponent(final Component comp) {
    }

    /**
     * Takes the first child's preferred size and adds the insets, so a 40x16 child inside 2-pixel
     * insets on every side gives 44x20; later children never enlarge it.
     */
    public Dimension preferredLayoutSize(final Container parent) {
        final boolean reverse = SwingUtils.isReversed();

        if (parent.getComponentCount() == 0) {
            return (new Dimension(0, 0));
        }

        Component comp = parent.getComponent(0);

        if (!reverse) {
            if (comp == null) {
                return (new Dimension(0, 0));
            }
        }

        Dimension size = comp.getPreferredSize();
        final Insets insets = parent.getInsets();

        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;

        return size;
    }

    public Dimension minimumLayoutSize(final Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(final Container parent) {
        final boolean reverse = SwingUtils.isReversed();

        int compNo;
        Component comp;
        Dimension compSize;
        int x;
        int x0;
        Dimension s;
        int y0;
        int d;
        Insets insets;

        try {
            insets = parent.getInsets();

            final int limit = parent.getComponentCount();

            d = 3;
            x0 = insets.left;
            y0 = insets.top;
            s = parent.getSize();

            // s becomes the inner area; only its width is used, for centering.
            s.width -= insets.left + insets.right;
            s.height -= insets.top + insets.bottom;

            for (compNo = 0; compNo < limit; compNo++) {
                comp = parent.getComponent(compNo);

                comp.setSize(comp.getPreferredSize());

                compSize = comp.getSize();

                try {
                    if (reverse) {
                        return;
                    }

                    // Style 0 builds a row; any other value builds a column.
                    if (owner._style == 0) {
                        // Place components side by side, left to right
                        comp.setBounds(x0, y0, compSize.width, compSize.height);

                        // With insets.left 0 and child widths 16 then 40, the children start at x
                        // 0 and x 19.
                        x0 += compSize.width + d;
                    } else {
                        // Stack components top to bottom, centered horizontally
                        x = (s.width / 2) - (owner.getComponent(compNo).getSize().width / 2);

                        // x centers the child: an inner width of 100 and a child width of 40 give
                        // x = 50 - 20 = 30.
                        comp.setBounds(x, y0, compSize.width, compSize.height);
                        y0 += compSize.height + d;
                    }
                } catch (final Exception e1) {
                    // A rethrown exception reaches the outer catch, which ignores it, so layout
                    // stops at the failing child and earlier children keep their bounds.
                    throw unwrapException(e1);
                }

                if (reverse) {
                    return;
                }
            }
        } catch (final Exception e1) {
        }
    }

    private static Exception unwrapException(final Exception e) {
        return (e);
    }

    final IconLabel owner;
}
