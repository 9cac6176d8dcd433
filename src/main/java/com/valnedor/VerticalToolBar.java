/*
 * A non-floating vertical tool bar that switches vertical-capable buttons, toggle buttons and
 * labels into vertical mode before passing every component to DecoratedToolBar's add.
 */
package com.valnedor;

import java.awt.Component;

import javax.swing.SwingConstants;

public class VerticalToolBar extends DecoratedToolBar {
    public VerticalToolBar() {
        super(SwingConstants.VERTICAL);
        setFloatable(false);
    }

    /**
     * Other component types are added unchanged.
     */
    public Component add(Component c) {
        if (c instanceof VerticalButton) {
            ((VerticalButton)c).setVertical(true);
            return super.add(c);
        }
        if (c instanceof VerticalToggleButton) {
            ((VerticalToggleButton)c).setVertical(true);
            return super.add(c);
        }
        if (c instanceof VerticalLabel) {
            ((VerticalLabel)c).setVertical(true);
        }
        return super.add(c);
    }
}
