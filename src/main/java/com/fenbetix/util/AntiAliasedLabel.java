/*
 * A Swing label that can turn on antialiasing for its rendering before the normal label painting
 * runs; the flag defaults to on and can be switched per label.
 */
package com.fenbetix.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * <b>AntiAliasedLabel</b> Label is a sub-class of <b>JLabel</b> with text antialiased rendering.
 */
public class AntiAliasedLabel extends JLabel {
  boolean _antiAlias = true;
  
  public AntiAliasedLabel(String text) {
    super(text);
  }
  
  public void setAntiAlias(boolean antiAlias) {
    _antiAlias = antiAlias;
  }
  
  public boolean isAntiAlias() {
    return _antiAlias;
  }
  
  
  @Override
  public void paintComponent(Graphics g) {
    // When the flag is off no hint is set here, so the Graphics keeps whatever hint it already
    // had.
    if (_antiAlias) {
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    }
    super.paintComponent(g);
  }
}
