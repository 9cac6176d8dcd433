/*
 * Draws a filled rectangle behind the label text whose width is the value's share of the
 * min-to-max range.
 */
package com.belvario;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Label that paints a fill bar proportional to its value within
 * the min/max range.
 *
 */
class FillProgressLabel extends JLabel {
    int min = 0;
    int max = 100;
    int value = 0;
    Color fillColor = DEFAULT_FILL;

    final static Color DEFAULT_FILL = new Color (255, 255, 215);

    public FillProgressLabel (String text) {
	    super(text);
    }
    public FillProgressLabel () {
	    super();
    }

    public int getMax() {
        return max;
    }

    public void setMax (int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin (int min) {
        this.min = min;
    }

    public void setValue (int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setFillColor (Color color) {
        fillColor = color;
    }

    public Color getFillColor () {
        return fillColor;
    }
    /** Called to update the label image. */
    public void paintComponent(Graphics g) {
        // fill color
        g.setColor(fillColor);

        Dimension dim = getSize();
        int range = max - min;
        int relValue = value - min;

        // For example, min 0, max 100 and value 25 on a 200-pixel-wide label give 50 pixels. A
        // value above max fills past the width, and one below min gives a negative width, which
        // fillRect draws as nothing.
        int width = (int)(dim.width * (1f * relValue / range));
        int height = dim.height;
        int x = 0, y = 0;

        g.fillRect(x, y, width, height);
        // Runs after the fill so that the text is drawn on top of the bar.
        super.paintComponent(g);
    }
}
