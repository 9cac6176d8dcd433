/*
 * Key action whose source must be a tabbed pane with a CloseableTabbedPaneUI. It asks that UI,
 * through selectTabInOrder, to select the PREVIOUS tab.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class TabEnterAction extends AbstractAction {
  public void actionPerformed(ActionEvent evt) {
    JTabbedPane tabPane = (JTabbedPane)evt.getSource();
    CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
    CloseableTabbedPaneUI.selectTabInOrder(ui, SwingConstants.PREVIOUS);
  }
}
