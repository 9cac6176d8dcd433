/*
 * Saves the current session through SessionManager.saveSession when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSessionAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      SessionManager.saveSession();
   }
}
