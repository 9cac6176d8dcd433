/*
 * Key action that moves tab focus within a CloseableTabbedPaneUI, choosing the direction from the
 * pane's tab placement.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class MoveTabFocusAction extends AbstractAction {
  public void actionPerformed(ActionEvent evt) {
   JTabbedPane tabPane = (JTabbedPane)evt.getSource();
   CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
   boolean b = MibBrowserUtil.isAlternateMode();
   int tabPlacement = tabPane.getTabPlacement();
   boolean valid = b;
   // With alternate mode off, left or right placement moves focus NORTH, while top or bottom
   // placement moves it WEST.
   if(!valid){
    if (tabPlacement != SwingConstants.TOP && tabPlacement != SwingConstants.BOTTOM) {
      CloseableTabbedPaneUI.navigateVertically(ui, SwingConstants.NORTH);
      return;
    }
    CloseableTabbedPaneUI.navigateHorizontally(ui, SwingConstants.WEST);
   }
   if(!valid)
    return;
   CloseableTabbedPaneUI.navigateVertically(ui, SwingConstants.NORTH);
  }
}
