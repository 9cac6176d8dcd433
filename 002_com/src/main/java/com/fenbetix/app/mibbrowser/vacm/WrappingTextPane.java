/*
 * Text pane whose preferred height fits its text wrapped to the width available in its parent. The
 * root view is sized to that width and its vertical span is read. Reporting a width of 1 lets
 * layouts shrink the pane freely while the height still covers every wrapped line.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.View;

class WrappingTextPane extends JTextPane {
    final VacmPanel vacmPanel;

    WrappingTextPane(VacmPanel vacmPanel) {
        this.vacmPanel = vacmPanel;
    }

    @Override
    public Dimension getPreferredSize() {
        int w = 0;
        if (this.getParent() != null) {
            Insets insets = this.getParent().getInsets();
            w = this.getParent().getWidth() - insets.left - insets.right;
        }
        // Fallback order is the parent's inner width, then the pane's own width, then 600. For
        // example, a parent 620 wide with 10-pixel side insets gives 600.
        if (w <= 0) {
            w = this.getWidth();
        }
        if (w <= 0) {
            w = 600;
        }
        Insets i = this.getInsets();
        View view = this.getUI().getRootView(this);
        view.setSize(Math.max(1, w - i.left - i.right), Short.MAX_VALUE);
        int h = (int)Math.ceil(view.getPreferredSpan(1)) + i.top + i.bottom;
        return new Dimension(1, h);
    }
}
