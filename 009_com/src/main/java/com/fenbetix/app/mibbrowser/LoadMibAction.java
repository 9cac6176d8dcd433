/*
 * Asks MainFrame to load MIBs and repaints the MIB trees for the returned names. A null result
 * ends the action, and any exception is logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadMibAction implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    try {
      String[] mibNames = MainFrame.loadMib();
      if (mibNames == null)
        return;
      MibTreeLoader.repaintAll(mibNames);
    } catch (Exception ex) {
      Logger2.error(ex);
    }
  }
}
