/*
 * Swing action that, fired from a tabbed pane, calls CustomTabbedPaneUI.navigateSelectedTab on
 * that pane's UI with argument 3.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabShortcutAction extends AbstractAction {
  private TabShortcutAction() {
  }

  public void actionPerformed(ActionEvent e) {
    JTabbedPane tp = (JTabbedPane)e.getSource();
    // Throws ClassCastException if the pane is not using CustomTabbedPaneUI.
    CustomTabbedPaneUI ui = (CustomTabbedPaneUI)tp.getUI();
    CustomTabbedPaneUI.navigateSelectedTab(ui, 3);
  }

  TabShortcutAction(AccessMarker marker) {
    this();
  }
}
