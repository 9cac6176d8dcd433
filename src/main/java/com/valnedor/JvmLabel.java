package com.valnedor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A label that fills the part of its background given by a percentage (0 to 100) before it draws
 * its text, like a small bar gauge.
 */
class JvmLabel extends JLabel
{
    private int _value;
    private Color _fillColor = StatusBar.JVM_COLOR;

    JvmLabel()
    {
        super();
    }

    void setValue(int percent)
    {
        _value = Math.max(0, Math.min(100, percent));
        repaint();
    }

    int getValue()
    {
        return _value;
    }

    void setFillColor(Color color)
    {
        _fillColor = color;
    }

    protected void paintComponent(Graphics g)
    {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        Color old = g.getColor();
        g.setColor(_fillColor);
        g.fillRect(in.left, in.top, w * _value / 100, h);
        g.setColor(old);
        super.paintComponent(g);
    }
}
