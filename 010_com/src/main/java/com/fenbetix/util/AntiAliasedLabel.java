/*
 * A Swing label that, while its anti-alias flag is set (true by default), turns on the
 * anti-aliasing rendering hint before the normal label painting runs, so the label is drawn with
 * that hint.
 */
package com.fenbetix.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class AntiAliasedLabel extends JLabel {
    boolean _antiAlias = true;

    public AntiAliasedLabel(String s) {
        super(s);
    }

    public void setAntiAlias(boolean antiAlias) {
        _antiAlias = antiAlias;
    }

    public boolean isAntiAlias() {
        return _antiAlias;
    }

    @Override
    public void paintComponent(Graphics g) {
        if(_antiAlias)     {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }
}
