package com.belvario;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * The border of split pane dividers and separators: a highlight line on the leading edge and a
 * shadow line on the trailing edge, along the length of the divider. A divider with orientation
 * 0 lies flat (lines on top and bottom); orientation 1 stands (lines on left and right).
 */
public class DividerBorder extends AbstractBorder
{
    final Component owner;

    public DividerBorder(Component owner)
    {
        this.owner = owner;
    }

    private static int orientationOf(Component c)
    {
        if (c instanceof com.belvario.drag.SplitPanel) {
            return ((com.belvario.drag.SplitPanel) c).getOrientation();
        }
        if (c instanceof com.app.splitter.BaseSplitBar) {
            return ((com.app.splitter.BaseSplitBar) c).getOrientation();
        }
        return c.getWidth() >= c.getHeight() ? 0 : 1;
    }

    public Insets getBorderInsets(Component c)
    {
        return orientationOf(c) == 0 ? new Insets(1, 0, 1, 0) : new Insets(0, 1, 0, 1);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color old = g.getColor();
        Color highlight = UIManager.getColor("controlLtHighlight");
        Color shadow = UIManager.getColor("controlShadow");
        if (highlight == null) highlight = Color.white;
        if (shadow == null) shadow = Color.gray;
        if (orientationOf(c) == 0) {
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
        g.setColor(old);
    }
}
