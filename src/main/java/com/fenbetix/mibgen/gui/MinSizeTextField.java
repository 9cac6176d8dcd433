/*
 * A text field whose preferred width never drops below an explicitly set minimum width. Its
 * maximum height equals its preferred height, so layouts that honour maximum size do not stretch
 * it vertically.
 */
package com.fenbetix.mibgen.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

class MinSizeTextField extends JTextField {
    public MinSizeTextField() {
        super();
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (!isMinimumSizeSet())
            return d;
        Dimension minimum = getMinimumSize();
        if (minimum.width > d.width)
            d.width = minimum.width;
        return d;
    }

    public Dimension getMaximumSize() {
        Dimension max = super.getMaximumSize();
        max.height = getPreferredSize().height;
        return max;
    }
}
