/*
 * Color provider for a JIDE tabbed pane. The selected tab gets SELECTED_FOREGROUND_COLOR as
 * background with black text, and every other tab gets FOREGROUND_COLOR with gray text, all with
 * one fixed gradient ratio.
 */
package com.fenbetix.app.mibbrowser;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Color;

class TabColorProvider
  implements JideTabbedPane.ColorProvider
{
  JideTabbedPane _pane;
  
  public TabColorProvider(JideTabbedPane pane) {
    _pane = pane;
  }
  
  public static final Color SELECTED_FOREGROUND_COLOR = new Color(138, 168, 228);
  public static final Color FOREGROUND_COLOR = new Color(255, 216, 105);
  
  public Color getBackgroundAt(int index) {
    // Selection is read from the pane on each call, so colors follow the selection with no extra
    // state.
    if (_pane.getSelectedIndex() == index) {
      return SELECTED_FOREGROUND_COLOR;
    }
    
    return FOREGROUND_COLOR;
  }
  
  public Color getForegroudAt(int index) {
    if (_pane.getSelectedIndex() == index) {
      return Color.BLACK;
    }
    
    return Color.GRAY;
  }
  
  public float getGradientRatio(int index)
  {
    // The same ratio is used for every tab, whatever the index.
    return 0.86F;
  }
}
