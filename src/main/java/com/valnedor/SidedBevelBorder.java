/*
 * Paints a lowered bevel as single lines in the inner shadow color on the chosen sides only, with
 * each line inset by a fixed number of pixels.
 */
package com.valnedor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

class SidedBevelBorder extends BevelBorder
{
    /**
     * These are side codes from SwingConstants. The switch skips any value other than TOP, BOTTOM,
     * LEFT and RIGHT, and a repeated side just draws the same line again.
     */
    int[] sides;
    int insets;

    public SidedBevelBorder(int[] sides, int insets)
    {
        // With the LOWERED type, BevelBorder sends painting to the paintLoweredBevel override
        // below.
        super(BevelBorder.LOWERED);
        this.sides = sides;
        this.insets = insets;
    }

    protected void paintLoweredBevel(Component c, Graphics g, int x, int y,
                                     int width, int height)
    {
        Color oldColor = g.getColor();
        // The translation lets the lines use coordinates relative to the border's area; the
        // translation and the color are undone at the end, so the Graphics goes back unchanged to
        // later painting.
        g.translate(x, y);
        g.setColor(getShadowInnerColor(c));
        for (int side : sides)
        {
            switch (side)
            {
            case SwingConstants.BOTTOM:
                g.drawLine(insets, height - insets, width - insets, height
                        - insets);
                break;
            case SwingConstants.TOP:
                g.drawLine(insets, insets, width - insets, insets);
                break;
            case SwingConstants.LEFT:
                g.drawLine(insets, insets, insets, height - insets);
                break;
            case SwingConstants.RIGHT:
                g.drawLine(width - insets, insets, width - insets, height
                        - insets);
                break;
            }
        }
        g.translate(-x, -y);
        g.setColor(oldColor);
    }

}
