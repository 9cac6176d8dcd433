package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Sort arrow of a ColumnTable column header: a small triangle pointing up (UP) or down (DOWN)
 * drawn with bevelled edges, raised or sunken, in the shades of the header's background. The
 * no-argument form is a blank icon of the same size, used for an unsorted column.
 */
class ArrowIcon implements Icon {

    static final int UP = 0;
    static final int DOWN = 1;
    private static final int NONE = -1;

    private static final int SIZE = 11;

    private final int direction;
    private final boolean raised;
    private final boolean pressed;

    ArrowIcon() {
        this(NONE, false, false);
    }

    ArrowIcon(int direction, boolean raised, boolean pressed) {
        this.direction = direction;
        this.raised = raised;
        this.pressed = pressed;
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (direction != UP && direction != DOWN)
            return;
        Color background = c != null && c.getBackground() != null ? c.getBackground() : Color.lightGray;
        Color light = background.brighter();
        Color shadow = background.darker();
        if (pressed) {
            light = light.darker();
            shadow = shadow.darker();
        }
        // A raised arrow is lit from the top left; a sunken one the other way round.
        Color edge1 = raised ? light : shadow;
        Color edge2 = raised ? shadow : light;
        int mid = SIZE / 2;
        int top = y + 2;
        int bottom = y + SIZE - 2;
        Color old = g.getColor();
        if (direction == UP) {
            g.setColor(edge1);
            g.drawLine(x + mid, top, x + 1, bottom);
            g.setColor(edge2);
            g.drawLine(x + mid, top, x + SIZE - 2, bottom);
            g.drawLine(x + 1, bottom, x + SIZE - 2, bottom);
        } else {
            g.setColor(edge1);
            g.drawLine(x + 1, top, x + SIZE - 2, top);
            g.drawLine(x + 1, top, x + mid, bottom);
            g.setColor(edge2);
            g.drawLine(x + SIZE - 2, top, x + mid, bottom);
        }
        g.setColor(old);
    }
}
