/*
 * Shows the watch panel in the result tabs. The panel's tab and its refresher are added only when
 * the panel is not yet among the tabs, so repeated clicks never create a second tab. The panel is
 * then selected.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.watch.WatchPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenTabActionListener implements ActionListener {
  @Override
  public void actionPerformed(ActionEvent ev) {
    GraphTabbedPane tabbedPane = MibBrowserController.getResultTabbedPane();
    if (tabbedPane.indexOfComponent(WatchPanel.getInstance()) < 0) {
        tabbedPane.addGraphTab(WatchPanel.TITLE,
                               WatchPanel.getInstance(),
			       WatchPanel.getInstance().createRefresher());
    }

    tabbedPane.setSelectedComponent(WatchPanel.getInstance());
  }
}
