/*
 * A text pane that reports the height its text needs when wrapped to the parent's inner width. It
 * asks for a width of only 1, so it never pushes its container wider.
 */
package com.fenbetix.app.mibbrowser.vacm;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.View;

class WrappingTextPane extends JTextPane
{
    final VacmPanel panel;

    WrappingTextPane(VacmPanel vacm)
    {
        super();
        
        panel=vacm;
        
    }
    
    /**
     * Make sure text is wrapped to parents container width, not to its own width. 
     */
    @Override public Dimension getPreferredSize()
    {
        int targetWidth = 0;
        Container parent = getParent();
        if (parent != null)
        {
            Insets ins = parent.getInsets();
            targetWidth = getParent().getWidth() - ins.left - ins.right;
        }
        // When there is no parent or it is not laid out yet, the pane falls back to its own width,
        // then to 600 pixels.
        if (targetWidth <= 0)
        {
            targetWidth = getWidth();
        }
        if (targetWidth <= 0)
        {
            targetWidth = 600;//fallback
        }
        
        Insets padding = getInsets();
        View v = getUI().getRootView(this);
        // Sizing the root view to the text width with an effectively unbounded height makes it
        // wrap, so its Y span is the wrapped height. Math.max keeps the width at least 1.
        v.setSize(Math.max(1, targetWidth - padding.left - padding.right), Short.MAX_VALUE);
        int prefHeight = (int)Math.ceil(v.getPreferredSpan(View.Y_AXIS)) + padding.top + padding.bottom;
        Dimension dim = new Dimension(1, prefHeight);
        return dim;
    }
}
