package com.valnedor;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Two icons drawn as one: side by side (layout LEFT or RIGHT), one above the other (TOP or
 * BOTTOM), or on top of each other (any other layout, such as 0), each centered in the box.
 */
class CompositeIcon implements Icon, SwingConstants
{
    Icon first, second;
    int layout;

    CompositeIcon(Icon first, Icon second)
    {
        this(first, second, 0);
    }

    CompositeIcon(Icon first, Icon second, int layout)
    {
        this.first = first;
        this.second = second;
        this.layout = layout;
    }

    /** Replaces the image part (the first icon). */
    void setImageIcon(Icon icon)
    {
        first = icon;
    }

    void setTextIcon(Icon icon)
    {
        second = icon;
    }

    private static int width(Icon i)
    {
        return i == null ? 0 : i.getIconWidth();
    }

    private static int height(Icon i)
    {
        return i == null ? 0 : i.getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int w = getIconWidth();
        int h = getIconHeight();
        if (layout == LEFT || layout == RIGHT) {
            Icon before = layout == LEFT ? first : second;
            Icon after = layout == LEFT ? second : first;
            paint(c, g, before, x, y + (h - height(before)) / 2);
            paint(c, g, after, x + width(before), y + (h - height(after)) / 2);
        } else if (layout == TOP || layout == BOTTOM) {
            Icon before = layout == TOP ? first : second;
            Icon after = layout == TOP ? second : first;
            paint(c, g, before, x + (w - width(before)) / 2, y);
            paint(c, g, after, x + (w - width(after)) / 2, y + height(before));
        } else {
            paint(c, g, first, x + (w - width(first)) / 2, y + (h - height(first)) / 2);
            paint(c, g, second, x + (w - width(second)) / 2, y + (h - height(second)) / 2);
        }
    }

    private static void paint(Component c, Graphics g, Icon icon, int x, int y)
    {
        if (icon != null) {
            icon.paintIcon(c, g, x, y);
        }
    }

    public int getIconWidth()
    {
        if (layout == LEFT || layout == RIGHT) {
            return width(first) + width(second);
        }
        return Math.max(width(first), width(second));
    }

    public int getIconHeight()
    {
        if (layout == TOP || layout == BOTTOM) {
            return height(first) + height(second);
        }
        return Math.max(height(first), height(second));
    }
}
