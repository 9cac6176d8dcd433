/*
 * Editor pane whose painting draws with antialiasing switched on.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

/**
 * Antialiased JEditorPane.
 */
class AntialiasedEditorPane extends JEditorPane {

  public void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // The hint is set before the superclass paints, so its drawing of the text uses it.
    super.paintComponent(g);
  }
}
