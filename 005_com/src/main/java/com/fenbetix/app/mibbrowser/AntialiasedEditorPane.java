/*
 * Editor pane that enables antialiasing on the graphics context before delegating to the normal
 * JEditorPane painting.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

class AntialiasedEditorPane extends JEditorPane {
   public void paintComponent(Graphics g) {
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      super.paintComponent(g);
   }
}
