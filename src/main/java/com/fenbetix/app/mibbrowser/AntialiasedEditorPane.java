/*
 * Editor pane that turns on antialiasing each time it paints, so the inherited text rendering
 * draws smoothed edges.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

// Text component.
public class AntialiasedEditorPane extends JEditorPane 
{
    @Override
    public void paintComponent(Graphics g) 
    {
        Graphics2D g2 = (Graphics2D)g;

        // The hint has to be set before super.paintComponent, because it affects only drawing done
        // after it is set.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
