/*
 * A Swing Icon that paints a width-by-height rectangle in one color, either filled or as an
 * outline only.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorBoxIcon
implements Icon {
    private int width;
    private int height;
    private Color color;
    private boolean filled;
    final IconFactory factory;

    public ColorBoxIcon(IconFactory iconFactory, Color color, int n, int n2, boolean bl) {
        this.factory = iconFactory;
        this.color = color;
        this.width = n;
        this.height = n2;
        this.filled = bl;
    }

    @Override
    public int getIconHeight() {
        return this.height;
    }

    @Override
    public int getIconWidth() {
        return this.width;
    }

    /**
     * Translating to (x, y) lets the drawing start at the origin; the negative translate at the
     * end puts the Graphics back for the caller.
     */
    @Override
    public void paintIcon(Component component, Graphics graphics, int n, int n2) {
        graphics.setColor(this.color);
        graphics.translate(n, n2);
        if (this.filled) {
            graphics.fillRect(0, 0, this.width, this.height);
            if (MainFrame.controlFlag != 0) {
                graphics.drawRect(0, 0, this.width, this.height);
            }
        } else {
            // drawRect covers one pixel more in each direction than fillRect with the same size,
            // e.g. 10x10 outlines an 11x11 area.
            graphics.drawRect(0, 0, this.width, this.height);
        }
        graphics.translate(-n, -n2);
    }
}
