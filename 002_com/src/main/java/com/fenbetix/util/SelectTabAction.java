/*
 * Key action on a tabbed pane whose UI must be a CloseableTabbedPaneUI, or the cast throws. It
 * asks that UI to select the adjacent tab toward EAST.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

class SelectTabAction extends AbstractAction {
  public void actionPerformed(ActionEvent evt) {
    JTabbedPane tabPane = (JTabbedPane)evt.getSource();
    CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)tabPane.getUI();
    CloseableTabbedPaneUI.selectAdjacentTab(ui, SwingConstants.EAST);
  }
}
