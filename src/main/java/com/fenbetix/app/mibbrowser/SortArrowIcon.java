/*
 * Paints a 10-pixel triangle centred in the host component, with the apex up for UP and down for
 * DOWN. The outline is gray, and with a null runtime state an enabled component also gets a black
 * fill.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

class SortArrowIcon implements Icon {
    /**
     * Apex at y 1 on top for UP; DOWN reverses the y values to put the apex at the bottom.
     */
    static SortArrowIcon UP = new SortArrowIcon(new int[]{9, 1, 9});
    static SortArrowIcon DOWN = new SortArrowIcon(new int[]{1, 9, 1});
    final int[] xPoints = {1, 5, 9};
    final int[] yPoints;

    SortArrowIcon(int[] yPoints) {
        this.yPoints = yPoints;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        String myState[] = RuntimeState.getState();

        Dimension size = c.getSize();
        // Placement comes from the component's size, not from x and y; e.g. a 40 by 20 component
        // gives a clip origin of (15, 5).
        Graphics g2 = g.create(size.width / 2 - 5, size.height / 2 - 5, 10, 10);
        g2.setColor(Color.GRAY);
        g2.drawPolygon(xPoints, yPoints, 3);
        if (myState == null) {
            if (c.isEnabled()) {
                g2.setColor(Color.BLACK);
                g2.fillPolygon(xPoints, yPoints, 3);
            }
            g2.dispose();
        }
    }

    public int getIconWidth() {
        return 0;
    }

    public int getIconHeight() {
        return 10;
    }
}
