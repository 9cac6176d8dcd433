/*
 * Small triangle icon for showing sort direction; the shared up and down instances differ only in
 * their y points.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;

class SortArrowIcon implements javax.swing.Icon {
    final int xPoints[] = {1, 5, 9};

    final int yPoints[];

    /**
     * The points (1,9), (5,1), (9,9) give a triangle with its tip at the top; arrowDown swaps the
     * y values to point it down.
     */
    static SortArrowIcon arrowUp = new SortArrowIcon(new int[]{9, 1, 9});

    static SortArrowIcon arrowDown = new SortArrowIcon(new int[]{1, 9, 1});

    SortArrowIcon(int[] yPoints) {
        this.yPoints = yPoints;
    }

    public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
        java.awt.Dimension size = c.getSize();
        // Draws in a 10 by 10 area centred on the component and ignores the x and y arguments; the
        // black fill is added only when the component is enabled.
        java.awt.Graphics pg = g.create(size.width / 2 - 5, size.height / 2 - 5, 10, 10);
        pg.setColor(java.awt.Color.GRAY);
        pg.drawPolygon(xPoints, yPoints, 3);
        if (c.isEnabled()) {
            pg.setColor(Color.BLACK);
            pg.fillPolygon(xPoints, yPoints, 3);
        }
        pg.dispose();
    }

    public int getIconWidth() {
        return 0;
    }

    public int getIconHeight() {
        return 10;
    }
}
