/*
 * Scrolls a tabbed pane's tab strip backward, in the direction set by its tab placement, through
 * the tab scroller of its BrowserTabbedPaneUI. The event source may be the JTabbedPane itself or a
 * TabScrollButton.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

class TabScrollBackwardAction extends AbstractAction {
  private TabScrollBackwardAction() {
  }


  public void actionPerformed(ActionEvent e) {
    int mode = Logger2.mode;

    Object obj = e.getSource();
    if(mode != 0 || obj instanceof JTabbedPane) {
      JTabbedPane tabPane = (JTabbedPane) obj;
      BrowserTabbedPaneUI paneUI = (BrowserTabbedPaneUI) tabPane.getUI();
      paneUI.tabScroller.scrollBackward(tabPane.getTabPlacement());
      return;
    }

    if(mode != 0 || obj instanceof TabScrollButton) {
      obj = e.getSource();
      // The button's parent must be the tabbed pane, and that pane's UI must be a
      // BrowserTabbedPaneUI, or the casts throw.
      JTabbedPane tabPane = (JTabbedPane) ((TabScrollButton) obj).getParent();
      BrowserTabbedPaneUI paneUI = (BrowserTabbedPaneUI) tabPane.getUI();
      paneUI.tabScroller.scrollBackward(tabPane.getTabPlacement());
    }
  }


  TabScrollBackwardAction(ConstructorTag tag) {
    this();
  }
}
