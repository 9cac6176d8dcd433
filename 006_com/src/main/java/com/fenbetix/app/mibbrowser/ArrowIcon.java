/*
 * Paints a square icon holding a small bevelled triangle. The triangle's shades come from the host
 * component's background, darkened on one edge and brightened on the other. The up flag chooses
 * which side of the base the apex lies on, and level shrinks the triangle.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ArrowIcon implements Icon {
    private boolean up;
    private int size;
    private int level;
    
    public ArrowIcon(boolean up, int size, int level) {
        this.up = up;
        this.size = size;
        this.level = level;
    }
    
    public void paintIcon(Component component, Graphics g, int x, int y) {
        int i = MainFrame.flowMode;
        Color color;
        if (i == 0) {
            // With no component, gray is used as the base colour.
            color = (component == null) ? Color.GRAY : component.getBackground();
        } else {
            color = component.getBackground();
        }
        // arrow width shrinks by 20% per level
        int j = size / 2;
        // Example: size 16 gives j = 8, and level 2 gives 8 * 0.64 = 5.12, truncated to 5.
        j = (int) (j * Math.pow(0.8D, level));
        int k;
        if (i == 0) {
            k = up ? j : -j;
        } else {
            k = up ? -1 : 0;
        }
        // The base sits at 5/6 of the height, raised by k when up. For example, size 16 and j = 8
        // give m = y + 13 - 8 = y + 5, so the apex lands at y + 13.
        int m = y + 5 * size / 6 + ((i == 0) ? (up ? -k : 0) : (up ? 1 : 0));
        // n shifts a second copy of each edge by one pixel, doubling the line thickness on the
        // side that matches the direction.
        int n = (i == 0) ? (up ? 1 : -1) : (up ? 1 : 0);
        g.translate(x, m);
        g.setColor(color.darker());
        g.drawLine(j / 2, k, 0, 0);
        g.drawLine(j / 2, k + n, 0, n);
        g.setColor(color.brighter());
        g.drawLine(j / 2, k, j, 0);
        if (i == 0) {
            g.drawLine(j / 2, k + n, j, n);
            if (up) {
                g.setColor(color.darker().darker());
                if (i != 0) {
                    g.setColor(color.brighter().brighter());
                }
            } else {
                g.setColor(color.brighter().brighter());
            }
        } else {
            g.setColor(color.brighter().brighter());
        }
        // The base line is drawn darkest for an up arrow and brightest otherwise.
        g.drawLine(j, 0, 0, 0);
        g.setColor(color);
        // Undoing the translation and the colour change leaves the Graphics state as the caller
        // passed it.
        g.translate(-x, -m);
    }
    
    public int getIconWidth() {
        return size;
    }
    
    public int getIconHeight() {
        return size;
    }
}
