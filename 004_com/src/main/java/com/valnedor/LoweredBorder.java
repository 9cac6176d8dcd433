package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

/**
 * A one-pixel lowered bevel: inner shadow on the top and left edges, outer highlight on the
 * bottom and right edges.
 */
class LoweredBorder extends BevelBorder
{
    LoweredBorder(int bevelType)
    {
        super(bevelType);
    }

    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int w, int h)
    {
        Color oldColor = g.getColor();
        g.translate(x, y);
        g.setColor(getShadowInnerColor(c));
        g.drawLine(0, 0, 0, h - 1);
        g.drawLine(1, 0, w - 1, 0);
        g.setColor(getHighlightOuterColor(c));
        g.drawLine(1, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 1, w - 1, h - 2);
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
}
