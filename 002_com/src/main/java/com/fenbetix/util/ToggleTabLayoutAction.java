/*
 * Key action that switches the tab layout of the source pane's CloseableTabbedPaneUI by calling
 * its toggleTabLayout.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class ToggleTabLayoutAction extends AbstractAction {
  public void actionPerformed(ActionEvent evt) {
    JTabbedPane tabPane = (JTabbedPane)evt.getSource();
    CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
    ui.toggleTabLayout();
  }
}
