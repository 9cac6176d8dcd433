/*
 * On each selection change in the owner's tabbed pane, calls refresh(true) on the newly selected
 * tab if it is a RefreshableTab; other tabs and an empty selection are ignored.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.panels.RefreshableTab;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener
    implements ChangeListener {
  final BrowserTabs owner;

  TabSelectionListener(BrowserTabs demotabs) {
    this.owner = demotabs;
  }

  public void stateChanged(ChangeEvent chevent) {
    if (owner.tabbedPane.getSelectedComponent() instanceof
        RefreshableTab) {
      ( (
          RefreshableTab)
       owner.tabbedPane.getSelectedComponent())
          .refresh(true);
    }
  }
}
