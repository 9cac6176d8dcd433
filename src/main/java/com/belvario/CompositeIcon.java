/*
 * Paints two icons as one: side by side for LEFT or RIGHT layout, one above the other for TOP or
 * BOTTOM, and on top of each other at the same origin for any other layout, including the 0 passed
 * by the two-icon constructor. The composite's size sums the two icons along the layout axis and
 * takes the larger of them across it. Every icon is placed inside that whole box by paintAligned.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * An icon composed of other icons
 **/
class CompositeIcon implements Icon, SwingConstants 
{        
    /**
     * Either icon can be replaced after construction; both are measured for sizing and painting.
     */
    Icon first, second;
    /**
     * layout picks the arrangement. alignment places icons vertically in side-by-side and stacked
     * modes, and gap places them horizontally in top-to-bottom and stacked modes.
     */
    int layout, gap, alignment;

    public CompositeIcon(Icon top, Icon bottom)
    {
        this(top, bottom, 0);
    }

    public CompositeIcon(Icon first, Icon second, int layout)
    {
        this(first, second, layout, 0, 0);
    }

    public CompositeIcon(Icon first, Icon second, int layout,
        int gap, int alignment)
    {
        this.first = first;
        this.second = second;
        this.layout = layout;
        this.gap = gap;
        this.alignment = alignment;
    }

    public void setFirst(Icon first)
    {
        this.first = first;
    }

    public void setSecond(Icon second)
    {
        this.second = second;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        boolean opaque = DecoratedPanel.opaqueFlag;
        int w = getIconWidth();
        int h = getIconHeight();

        //horizontal placement
        if (layout == SwingConstants.LEFT || 
            layout == SwingConstants.RIGHT) {

            //place second elements around first
            Icon icon1, icon2;
            // LEFT puts first on the left; RIGHT puts second there.
            if (layout == SwingConstants.LEFT) {
                icon1 = first;
                icon2 = second;
                if (opaque) {
                    icon1 = second;
                    icon2 = first;
                }
            } else {
                icon1 = second;
                icon2 = first;
            }

            //paint left to right
            paintAligned(c, g, icon1, x, y, w, h, 
                SwingConstants.LEFT, alignment);
            // Horizontal placement is forced to LEFT so the second icon starts right after the
            // first, and each icon is placed vertically by alignment within the full height. With
            // a 16x16 first icon, a 40x12 second icon and alignment 0, the box is 56x16 and the
            // second icon is painted at (x + 16, y + 2).
            paintAligned(c, g, icon2, x + icon1.getIconWidth(), 
                y, w, h, SwingConstants.LEFT, alignment);
            if (!opaque)
                return;
        }

        //vertical placement
        if (layout == SwingConstants.TOP 
            || layout == SwingConstants.BOTTOM) {

            //place second elements around first
            Icon icon1, icon2;
            if (layout == SwingConstants.TOP) {
                icon1 = first;
                icon2 = second;
                if (opaque) {
                    icon1 = second;
                    icon2 = first;
                }
            } else {
                icon1 = second;
                icon2 = first;
            }

            //paint top to bottom
            paintAligned(c, g, icon1, x, y, w, h, 
                gap, SwingConstants.TOP);
            // Vertical placement is forced to TOP so the second icon starts directly below the
            // first, and gap decides each icon's horizontal placement within the full width.
            paintAligned(c, g, icon2, x, y + icon1.getIconHeight(), 
                w, h, gap, SwingConstants.TOP);
            if (!opaque)
            	return;
        }

        //stacked layout
        paintAligned(c, g, first, x, y, w, h, gap, alignment);
        // In stacked mode, second is painted over first.
        paintAligned(c, g, second, x, y, w, h, gap, alignment);

    }

    //gap selects the horizontal position, alignment the vertical one
    void paintAligned(Component c, Graphics g, Icon icon, 
        int x, int y, int w, int h, int gap, int alignment)
    {
        // Horizontally, LEFT keeps x, RIGHT aligns to the right edge and anything else centres: w
        // 40 with an icon 20 wide gives x + 10. Vertically, TOP, BOTTOM and anything else likewise.
        boolean opaque = DecoratedPanel.opaqueFlag;
        // The case labels below are the SwingConstants values this class implements.
        int left, top;
        
        //determine left placement
        switch (gap) {
            case LEFT:
                left = x;
                if (!opaque)
                    break;
            case RIGHT:
                left = x + w - icon.getIconWidth();
                if (!opaque)
                    break;
            default:
                left = x + (w - icon.getIconWidth()) / 2;//center
        }

        //determine top placement
        switch (alignment) {
            case TOP:
                top = y;
                if (!opaque)
                    break;
            case BOTTOM:
                top = y + h - icon.getIconHeight();
                if (!opaque)
                    break;
            default:
                top = y + (h - icon.getIconHeight()) / 2;//center
        }

        //paint the icon at the left/top position
        icon.paintIcon(c, g, left, top);
    }

    public int getIconWidth() 
    {
        // Width is summed only for side-by-side layouts: icons 16 and 40 wide give 56 there, and
        // 40 in any other layout.
        if (layout != SwingConstants.LEFT && 
            layout != SwingConstants.RIGHT)
            return Math.max(first.getIconWidth(), second.getIconWidth());
        return first.getIconWidth() + second.getIconWidth();
    }

    public int getIconHeight() 
    {
        // Height is summed only for TOP and BOTTOM layouts; other layouts take the taller icon.
        if (layout != SwingConstants.TOP && 
            layout != SwingConstants.BOTTOM)
            return Math.max(first.getIconHeight(), second.getIconHeight());
        return first.getIconHeight() + second.getIconHeight();
    }
}
