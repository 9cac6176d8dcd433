package com.bratavik.mainframe.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Titled border whose title is drawn with antialiasing.
 */
public class AntiAliasTitleBorder extends TitledBorder {

    public AntiAliasTitleBorder(Border border, String title) {
        super(border, title);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            super.paintBorder(c, g2, x, y, width, height);
        } finally {
            g2.dispose();
        }
    }
}
