package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The small triangle a sortable column header shows: 0 none (an empty space of the same size),
 * 1 pointing down, 2 pointing up. Drawn in a shade of the header's background.
 */
class SortIcon implements Icon
{
    static final int NONE = 0;
    static final int DOWN = 1;
    static final int UP = 2;

    private static final int SIZE = 8;

    private final int _direction;

    SortIcon(int direction)
    {
        _direction = direction;
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (_direction != DOWN && _direction != UP) {
            return;
        }
        Color old = g.getColor();
        Color bg = c != null && c.getBackground() != null ? c.getBackground() : Color.lightGray;
        g.setColor(bg.darker().darker());
        int[] xs = {x, x + SIZE, x + SIZE / 2};
        int[] ys = _direction == DOWN
                ? new int[] {y + 2, y + 2, y + SIZE - 1}
                : new int[] {y + SIZE - 1, y + SIZE - 1, y + 2};
        g.fillPolygon(xs, ys, 3);
        g.setColor(old);
    }
}
