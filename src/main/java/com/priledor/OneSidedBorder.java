package com.priledor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * A lowered bevel line drawn only on the given sides (SwingConstants TOP, LEFT, BOTTOM, RIGHT),
 * each inset by the given number of pixels.
 */
class OneSidedBorder extends BevelBorder
{
    private int[] sides;
    private int insets;

    OneSidedBorder(int[] sides, int insets)
    {
        super(BevelBorder.LOWERED);
        this.sides = sides;
        this.insets = insets;
    }

    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color oldColor = g.getColor();
        g.translate(x, y);
        g.setColor(getShadowInnerColor(c));
        for (int side : sides)
        {
            switch (side)
            {
            case SwingConstants.BOTTOM:
                g.drawLine(insets, height - insets, width - insets, height - insets);
                break;
            case SwingConstants.TOP:
                g.drawLine(insets, insets, width - insets, insets);
                break;
            case SwingConstants.LEFT:
                g.drawLine(insets, insets, insets, height - insets);
                break;
            case SwingConstants.RIGHT:
                g.drawLine(width - insets, insets, width - insets, height - insets);
                break;
            }
        }
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
}
