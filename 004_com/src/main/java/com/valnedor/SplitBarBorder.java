package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * The border of the bars of a MultiSplitPane: a highlight line on the leading edge and a shadow
 * line on the trailing edge, along the length of the bar.
 */
class SplitBarBorder extends AbstractBorder
{
    private final Orientable _owner;

    SplitBarBorder(Orientable owner)
    {
        _owner = owner;
    }

    public Insets getBorderInsets(Component c)
    {
        if (_owner.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
            return new Insets(1, 0, 1, 0);
        }
        return new Insets(0, 1, 0, 1);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color oldColor = g.getColor();
        Color highlight = UIManager.getColor("controlLtHighlight");
        Color shadow = UIManager.getColor("controlShadow");
        if (highlight == null) highlight = Color.white;
        if (shadow == null) shadow = Color.gray;
        if (_owner.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
            g.setColor(highlight);
            g.drawLine(x, y, x + width - 1, y);
            g.setColor(shadow);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        } else {
            g.setColor(highlight);
            g.drawLine(x, y, x, y + height - 1);
            g.setColor(shadow);
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        }
        g.setColor(oldColor);
    }
}
