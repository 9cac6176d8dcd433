/*
 * Forwards every action event to the tree controller as a "get" operation, ignoring the event's
 * details.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetActionListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    MibTreeController.goAction("get");
  }
}
