package com.valnedor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A thin upright line between the panes of a StatusBar: an etched shadow and highlight pair, or a
 * single gray line on a flat bar.
 */
class Separator extends JComponent
{
    private final boolean _isFlat;

    Separator(boolean flat)
    {
        _isFlat = flat;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(_isFlat ? 3 : 4, 16);
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMaximumSize()
    {
        return new Dimension(getPreferredSize().width, Integer.MAX_VALUE);
    }

    protected void paintComponent(Graphics g)
    {
        int h = getHeight();
        int x = getWidth() / 2 - 1;
        Color shadow = UIManager.getColor("controlShadow");
        Color highlight = UIManager.getColor("controlLtHighlight");
        g.setColor(shadow != null ? shadow : Color.gray);
        g.drawLine(x, 2, x, h - 3);
        if (!_isFlat) {
            g.setColor(highlight != null ? highlight : Color.white);
            g.drawLine(x + 1, 2, x + 1, h - 3);
        }
    }
}
