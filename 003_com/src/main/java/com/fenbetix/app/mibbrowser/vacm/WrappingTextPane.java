/*
 * Provides a text pane whose preferred height is the height of its text wrapped to the parent's
 * inner width; the preferred width is always 1, so the pane never asks its container to widen.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.View;

class WrappingTextPane extends JTextPane {
    final VacmPanel vacmPanel;

    WrappingTextPane(VacmPanel vacmPanel) {
        super();
        this.vacmPanel = vacmPanel;
    }

    @Override
    public Dimension getPreferredSize() {
        String[] stringTable = VacmPanel.getStringTable();
        int width = 0;
        Container parent = this.getParent();
        // Uses the parent's width minus the parent's insets, e.g. a 400-pixel parent with 5-pixel
        // insets on each side gives 390.
        if (stringTable == null || parent != null) {
            parent = this.getParent();
            Insets parentInsets = parent.getInsets();
            width = this.getParent().getWidth() - parentInsets.left - parentInsets.right;
        }
        if (stringTable != null) {
            // Falls back to the pane's own width and then to 600 when the parent is not yet laid
            // out.
            if (width <= 0) {
                width = this.getWidth();
            }
            if (width <= 0) {
                width = 600;
            }
        }
        Insets insets = this.getInsets();
        View view = this.getUI().getRootView(this);
        // wrap the text at the available width and measure the resulting height
        view.setSize(Math.max(1, width - insets.left - insets.right), 32767.0f);
        int height = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + insets.top + insets.bottom;
        return new Dimension(1, height);
    }
}
