/*
 * Text pane whose preferred height is what its text needs when wrapped to the width available to
 * it. Its preferred width is always 1, so it never pushes its container wider.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.View;

class WrappingTextPane extends JTextPane {
    final TableLayoutHelper helper;
    WrappingTextPane(TableLayoutHelper tableLayoutHelper) {
        super();
        helper = tableLayoutHelper;
    }

    @Override
    public Dimension getPreferredSize() {
        // The width comes from the parent's inner width, else the pane's own width, else 600. For
        // example, a parent 400 wide with insets of 5 and 5 gives 390.
        int width = 0;
        if (getParent() != null) {
            final Insets insets = getParent().getInsets();
            width = getParent().getWidth() - insets.left - insets.right;
        }
        if (width <= 0)
            width = getWidth();
        if (width <= 0)
            width = 600;

        final Insets insets = this.getInsets();
        final View view = getUI().getRootView(this);
        // The root view is sized to the width minus the pane's insets, never below 1, with a
        // Short.MAX_VALUE height, so its Y span reflects the wrapped text.
        view.setSize(Math.max(1, width - insets.left - insets.right), Short.MAX_VALUE);
        final int height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;

        return new Dimension(1, height);
    }
}
