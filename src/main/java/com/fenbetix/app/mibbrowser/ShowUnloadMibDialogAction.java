/*
 * Shows a new UnloadMibDialog over the main frame. Any exception from building or showing it is
 * logged, not rethrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowUnloadMibDialogAction implements ActionListener {
  public void actionPerformed(ActionEvent ev) {
    try {
      new UnloadMibDialog(MainFrame.getFrame()).setVisible(true);
    } catch (Exception e) {
      Logger2.error(e);
    }
  }
}
