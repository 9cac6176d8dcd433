/*
 * Empties the shared trap list: each action event fetches the trap model from the connection
 * manager and clears it, logging any exception instead of letting it reach the event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: ClearActionListener</p>
 */

 class ClearActionListener implements ActionListener {
  public ClearActionListener() {
        super();

  }

   public void actionPerformed(ActionEvent e) {
      try {
        TrapModel trapModel = ConnectionManager.getTrapModel();
        trapModel.clear();
      }
      catch (Exception ex) {
        Logger2.error(ex);
      }
    }
  }
