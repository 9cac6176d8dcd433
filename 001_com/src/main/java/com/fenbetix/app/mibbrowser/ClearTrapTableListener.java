/*
 * Empties the shared trap table model when its action fires; any exception from clear is logged
 * rather than passed back to the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearTrapTableListener implements ActionListener {
    ClearTrapTableListener() {
      super();
    }
  
    public void actionPerformed(ActionEvent ae) {
      try {
        TrapReceiverPanel.getTrapTableModel().clear();
      } catch (Exception ue) {
        Logger2.error(ue);
      }
    }
  }
