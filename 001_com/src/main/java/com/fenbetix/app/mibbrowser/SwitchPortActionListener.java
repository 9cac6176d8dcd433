/*
 * Forwards every action event to MibBrowserPanel.goAction with ViewType.SWITCHPORT.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPortActionListener implements ActionListener {
  public void actionPerformed(ActionEvent event) {
    MibBrowserPanel.goAction(ViewType.SWITCHPORT);
  }
}
