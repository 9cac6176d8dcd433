/*
 * A JLabel that turns on Graphics2D antialiasing before the normal label painting while its
 * _antiAlias flag is set. The flag is set from construction until setAntiAlias(false) is called.
 */
package com.fenbetix.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public class AntiAliasedLabel extends JLabel
{
    boolean _antiAlias;
    
    public AntiAliasedLabel(final String text) {
        super(text);
        this._antiAlias = true;
    }
    
    public void setAntiAlias(final boolean aa) {
        this._antiAlias = aa;
    }
    
    public boolean isAntiAlias() {
        return this._antiAlias;
    }
    
    /**
     * The hint must be set on the incoming Graphics before super.paintComponent draws the text. It
     * is applied only when MibBrowserUtil.getFlags() returns null.
     */
    public void paintComponent(final Graphics g) {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null && this._antiAlias) {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }
}
