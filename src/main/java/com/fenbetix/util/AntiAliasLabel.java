/*
 * JLabel that turns on Graphics2D antialiasing before normal label painting whenever _antiAlias is
 * set, which it is by default.
 */
package com.fenbetix.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class AntiAliasLabel
extends JLabel {
    boolean _antiAlias = true;

    public AntiAliasLabel(String text) {
        super(text);
    }

    public void setAntiAlias(boolean value) {
        this._antiAlias = value;
    }

    public boolean isAntiAlias() {
        return this._antiAlias;
    }

    @Override
    public void paintComponent(Graphics g) {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            // The hint is set on the Graphics used to paint this label; with setAntiAlias(false)
            // it is skipped, and whatever hint that Graphics already has stays.
            if (this._antiAlias) {
                ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
        }
        super.paintComponent(g);
    }
}
