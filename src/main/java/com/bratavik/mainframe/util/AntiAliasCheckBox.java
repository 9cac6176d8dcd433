package com.bratavik.mainframe.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;

/**
 * Check box whose text is drawn with antialiasing, like com.fenbetix.util.AntiAliasLabel.
 */
public class AntiAliasCheckBox extends JCheckBox {

    public AntiAliasCheckBox(String text) {
        super(text);
    }

    @Override
    public void paintComponent(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
