/*
 * Paints a small triangular sort arrow, shaded from the host component's background, that points
 * down for descending order and up for ascending order. The arrow shrinks by a factor of 0.8 for
 * each priority step, so lower-priority sort columns get smaller arrows inside the same square
 * icon with side size.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class SortArrowIcon implements Icon {
    private boolean descending;

    private int size;

    private int priority;

    public SortArrowIcon(boolean descending, int size, int priority) {
        this.descending = descending;
        this.size = size;
        this.priority = priority;
    }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        Color color = null;
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        if (!alternate) {
            // A null component falls back to gray as the base color.
            if (component != null) {
                color = component.getBackground();
            }
            else {
                color = Color.GRAY;
            }
        }
        else {
            color = component.getBackground();
        }
        // Halving is integer division done before scaling: size 16 gives 8 at priority 0 and
        // (int)6.4 = 6 at priority 1.
        int arrowSize = (int)(size / 2 * Math.pow(0.8D, priority));
        int tip = descending ? 1 : 0;
        if (!alternate) {
            // Apex y relative to the base line: below it when descending, above it when ascending.
            tip = tip != 0 ? arrowSize : -arrowSize;
        }
        else {
            tip = -tip;
        }
        int offset = descending ? 1 : 0;
        if (!alternate) {
            // A descending arrow is lifted by its height so that its tip, not its base, sits at
            // the reference row.
            offset = offset != 0 ? -tip : 0;
        }
        // With size 16, 5 * 16 / 6 is 13, so a descending priority-0 arrow has its base at y + 5
        // and its tip at y + 13.
        int top = y + 5 * size / 6 + offset;
        int step = descending ? 1 : 0;
        if (!alternate) {
            // The second edge line is drawn one pixel further toward the apex, which thickens the
            // sides.
            step = step != 0 ? 1 : -1;
        }
        // Drawing uses coordinates relative to the arrow's base-left corner; the opposite
        // translate at the end restores the origin.
        graphics.translate(x, top);
        // Darker left edges and brighter right edges give a bevelled look.
        graphics.setColor(color.darker());
        graphics.drawLine(arrowSize / 2, tip, 0, 0);
        graphics.drawLine(arrowSize / 2, tip + step, 0, step);
        graphics.setColor(color.brighter());
        graphics.drawLine(arrowSize / 2, tip, arrowSize, 0);
        if (!alternate) {
            graphics.drawLine(arrowSize / 2, tip + step, arrowSize, step);
            if (descending) {
                graphics.setColor(color.darker().darker());
                if (alternate) {
                    graphics.setColor(color.brighter().brighter());
                }
            }
            else {
                graphics.setColor(color.brighter().brighter());
            }
        }
        else {
            graphics.setColor(color.brighter().brighter());
        }
        graphics.drawLine(arrowSize, 0, 0, 0);
        graphics.setColor(color);
        graphics.translate(-x, -top);
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }
}
