/*
 * Calls MibBrowserMain.findResultTable when the action fires; the event itself is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindInTableAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.findResultTable();
   }
}
