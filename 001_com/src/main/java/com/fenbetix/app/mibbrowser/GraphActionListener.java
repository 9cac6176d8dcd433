/*
 * Forwards every action event to MibBrowserPanel.goAction with AddressComboHolder.GRAPH.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphActionListener implements ActionListener {
  public void actionPerformed(ActionEvent event) {
    MibBrowserPanel.goAction(AddressComboHolder.GRAPH);
  }
}
