/*
 * Calls the static xc.stopResultTableOperation on each action. Any exception is logged through
 * uc.error with its message instead of being thrown out of the listener.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.uc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopOperationListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
      try {
        xc.stopResultTableOperation();
      }
      catch(Exception ex) {
        uc.error(ex.getMessage(), ex);
      }
    }
}
