/*
 * Colors the tabs of one JideTabbedPane by its current selection. getBackgroundAt gives the
 * selected tab SELECTED_FOREGROUND_COLOR and the others FOREGROUND_COLOR. getForegroudAt gives
 * black and gray the same way, and every tab has a gradient ratio of 0.86.
 */
package com.fenbetix.app.mibbrowser;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Color;

class TabColorProvider implements JideTabbedPane.ColorProvider
{
  public static final Color SELECTED_FOREGROUND_COLOR;
  public static final Color FOREGROUND_COLOR;

  public Color getBackgroundAt(int i)
  {
    if(tabbedPane.getSelectedIndex() == i)
      return SELECTED_FOREGROUND_COLOR; else
      return FOREGROUND_COLOR;
  }

  public Color getForegroudAt(int i)
  {
    if(tabbedPane.getSelectedIndex() == i)
      return Color.BLACK; else
      return Color.GRAY;
  }

  public float getGradientRatio(int i)
  {
    return 0.86F;
  }

  public TabColorProvider(JideTabbedPane jidetabbedpane)
  {
    tabbedPane = jidetabbedpane;
  }

  JideTabbedPane tabbedPane;

  static 
  {
    SELECTED_FOREGROUND_COLOR = new Color(138, 168, 228);
    FOREGROUND_COLOR = new Color(255, 216, 105);
  }
}
