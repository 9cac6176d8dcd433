package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of the garbage bin icon on a flat StatusBar: a one-pixel line of the bar's border colour
 * on the top, right and bottom, so it joins the JVM pane on its left.
 */
class GarbageBinBorder extends AbstractBorder
{
    final StatusBar statusBar;
    final Color color;

    GarbageBinBorder(StatusBar statusBar, Color color)
    {
        this.statusBar = statusBar;
        this.color = color;
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(1, 1, 1, 1);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Color old = g.getColor();
        g.setColor(color);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.setColor(old);
    }
}
