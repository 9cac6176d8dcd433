/*
 * Opens a saved session through SessionManager.openSession when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSessionAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      SessionManager.openSession();
   }
}
