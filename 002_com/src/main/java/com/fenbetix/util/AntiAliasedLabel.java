package com.fenbetix.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A JLabel with support for Anti-Aliasing. By default, AntiAliasing
 * is enabled.
 */
public class AntiAliasedLabel extends JLabel {
    boolean _antiAlias = true;

    public AntiAliasedLabel(String s) {
        super(s);
    }

    /**
     * Sets if this label should be anti-aliased.
     */
    public void setAntiAlias(boolean antiAlias) {
        // No repaint is requested, so the change shows on the next paint.
        _antiAlias = antiAlias;
    }

    /**
     * Returns true if this label is anti-aliased.
     */
    public boolean isAntiAlias() {
        return _antiAlias;
    }

    public void paintComponent(Graphics g) {
        boolean isLinuxCall = MibBrowserUtil.isAlternateFlow();

        // The hint is set on the given Graphics before super paints the text. It stays set on that
        // Graphics afterwards, and the cast needs a Graphics2D.
        if ((!isLinuxCall) && (_antiAlias)) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paintComponent(g);
    }
}
