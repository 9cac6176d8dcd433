/*
 * Fixed-size icon painted in one color, either as a solid rectangle or as an outline. With
 * MainFrame.altFlow false, painting translates to the icon's origin, draws there and translates
 * back, so the caller's Graphics keeps its own origin.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
    private int width;
    private int height;
    private Color color;
    private boolean filled;

    public ColorIcon(Color color, int width, int height, boolean filled) {
        this.color = color;
        this.width = width;
        this.height = height;
        this.filled = filled;
    }

    public int getIconHeight() {
        return this.height;
    }

    public int getIconWidth() {
        return this.width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        boolean isTrue = MainFrame.altFlow;

        g.setColor(this.color);

        if (!isTrue) {
            g.translate(x, y);

            // coordinates are relative to the translated origin
            if (this.filled) {
                g.fillRect(0, 0, this.width, this.height);
                if (!isTrue) {
                    g.translate(-x, -y);
                    return;
                }
            }
        }
            // Graphics.drawRect spans width+1 by height+1 pixels, so the outline of a 10x10 icon
            // covers 11x11.
            g.drawRect(0, 0, this.width, this.height);

        g.translate(-x, -y);
    }
    
}
