package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;

/**
 * Limits the maximum size to twice the preferred width and to the preferred
 * height of the component returned by gf.a().
 */
final class WideMaxSizeComponent extends com.fenbetix.util.hg
{
    public Dimension getMaximumSize() {
        Dimension pref = getPreferredSize();
        Dimension pref1 = gf.a().getPreferredSize();
        // Example: preferred size 120x20 with gf.a() at height 25 gives a maximum of 240x25.
        return new Dimension(pref.width * 2, pref1.height);
    }
}
