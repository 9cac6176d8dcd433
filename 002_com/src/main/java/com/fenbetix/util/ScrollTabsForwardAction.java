/*
 * Scrolls the tab strip of a CloseableTabbedPaneUI forward through its tabScroller. It handles
 * events fired by the tabbed pane itself or by one of its TabScrollButton children.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ScrollTabsForwardAction extends AbstractAction {
  public void actionPerformed(ActionEvent evt) {
    boolean b = MibBrowserUtil.isAlternateMode();
    Object source = evt.getSource();
    boolean valid = b;
    boolean knownSource = source instanceof JTabbedPane;
    if(!valid){
    // With alternate mode off, a JTabbedPane source is scrolled directly, using its own tab
    // placement.
    if (knownSource) {
      JTabbedPane tabPane = (JTabbedPane)source;
      CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
      int tabPlacement = tabPane.getTabPlacement();
      ui.tabScroller.scrollForward(tabPlacement);
      return;
    }
      if(valid){
      JTabbedPane tabPane = (JTabbedPane)((TabScrollButton)source).getParent();
      CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
      int tabPlacement = tabPane.getTabPlacement();
      ui.tabScroller.scrollForward(tabPlacement);
      return;
      }
    // Otherwise a TabScrollButton source is accepted, and any other source type is ignored.
    knownSource = source instanceof TabScrollButton;
    }
    if(!knownSource)
      return;
    // The button's parent must be a tabbed pane with a CloseableTabbedPaneUI, or these casts throw
    // ClassCastException.
    JTabbedPane tabPane = (JTabbedPane)((TabScrollButton)source).getParent();
    CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
    int tabPlacement = tabPane.getTabPlacement();
    ui.tabScroller.scrollForward(tabPlacement);
  }
}
