package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border of the garbage bin icon on a raised StatusBar: a one-pixel lowered bevel (shadow on top
 * and left, highlight on bottom and right).
 */
class GarbageBinHighlightBorder extends AbstractBorder
{
    final StatusBar statusBar;
    final Color color;

    GarbageBinHighlightBorder(StatusBar statusBar, Color color)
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
        g.drawLine(x, y, x, y + h - 1);
        g.setColor(Color.white);
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
        g.setColor(old);
    }
}
