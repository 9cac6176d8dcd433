/*
 * Paints a small bevelled triangle for a sortable table header: it points down when descending and
 * up when ascending, shrinks with sort priority, and is shaded with darker and brighter tones of
 * the component's background.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A simple sort arrow icon.
 */
class SortArrowIcon2 implements Icon {
    private boolean descending;
    private int size;
    private int priority;

    public SortArrowIcon2(boolean descending, int size, int priority) {
        this.descending = descending;
        this.size = size;
        this.priority = priority;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        String state[] = RuntimeState.getState();

        // With no component, gray is used as the base colour.
        Color color = (state != null ? c.getBackground() : c == null ? Color.GRAY : c.getBackground());
        // In a compound sort, make each succesive triangle 20%
        // smaller than the previous one.
        int dx = (int) (size / 2 * Math.pow(0.8, priority));
        // For size 16, priority 0 gives dx 8, priority 1 gives 6 and priority 2 gives 5, because
        // size/2 is an integer division and the product is truncated; y is then moved so that, for
        // size 16 and priority 0, both directions span pixels 5 to 13 below the given y.
        int dy = (state != null ? -(descending ? 1 : 0) : descending ? dx : -dx);
        // Align icon (roughly) with font baseline.
        y = y + 5 * size / 6 + (state != null ? (descending ? 1 : 0) : (descending ? -dy : 0));
        // shift offsets the second stroke of each doubled edge by one pixel, down when descending
        // and up when ascending.
        int shift = (state != null ? (descending ? 1 : 0) : (descending ? 1 : -1));
        // Drawing uses coordinates relative to the left end of the base line; the matching
        // translate at the end restores the caller's origin.
        g.translate(x, y);

        // Left diagonal.
        g.setColor(color.darker());
        g.drawLine(dx / 2, dy, 0, 0);
        g.drawLine(dx / 2, dy + shift, 0, shift);

        // Right diagonal.
        g.setColor(color.brighter());
        g.drawLine(dx / 2, dy, dx, 0);

        // Horizontal line.
        if (state == null) {
            // This stroke doubles the right diagonal in the brighter colour before the colour of
            // the base line is chosen.
            g.drawLine(dx / 2, dy + shift, dx, shift);
            g.setColor(descending ? color.darker().darker() : color.brighter().brighter());
        } else {
            g.setColor(color.brighter().brighter());
        }
        g.drawLine(dx, 0, 0, 0);

        g.setColor(color);
        g.translate(-x, -y);
    }

    /**
     * Width and height stay at size for any priority, so smaller triangles are drawn inside the
     * same box.
     */
    public int getIconWidth() {
        return size;
    }

    public int getIconHeight() {
        return size;
    }
}
