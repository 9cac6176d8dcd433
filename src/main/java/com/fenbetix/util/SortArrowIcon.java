/*
 * Paints a small shaded arrow that points down when descending and up otherwise, shrinking as
 * priority rises, with lines darker and brighter than the component's background.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SortArrowIcon implements Icon {
    public SortArrowIcon(boolean descending, int size, int priority) {
        this.descending = descending;
        this.size = size;
        this.priority = priority;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color bg = c == null ? Color.GRAY : c.getBackground();


        // size/2 is integer-divided first and then scaled by 0.8 per priority level: size 16 gives
        // dx 8 at priority 0 and 6 at priority 1.
        int dx = (int) (size / 2 * Math.pow(0.8, priority));
        int dy = descending ? dx : -dx;

        // Places base and tip in the same band either way: for size 16 at priority 0, ascending
        // puts the base 13 px down with the tip at 5, and descending puts the base at 5 with the
        // tip at 13.
        y = y + 5 * size / 6 + (descending ? -dy : 0);
        int shift = descending ? 1 : -1;
        g.translate(x, y);


        g.setColor(bg.darker());
        g.drawLine(dx / 2, dy, 0, 0);
        g.drawLine(dx / 2, dy + shift, 0, shift);


        g.setColor(bg.brighter());
        g.drawLine(dx / 2, dy, dx, 0);
        g.drawLine(dx / 2, dy + shift, dx, shift);

        if (descending) {
            g.setColor(bg.darker().darker());
        } else {
            g.setColor(bg.brighter().brighter());
        }

        g.drawLine(dx, 0, 0, 0);


        g.setColor(bg);
        g.translate(-x, -y);
    }


    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }


    private boolean descending;

    private int size;

    private int priority;
}
