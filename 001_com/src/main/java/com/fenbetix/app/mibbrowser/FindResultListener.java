/*
 * Passes each action event to the static MibBrowserPanel.findResultTable; the listener holds no
 * state.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindResultListener implements ActionListener {
   public void actionPerformed(ActionEvent ae) {
      MibBrowserPanel.findResultTable();
   }
}
