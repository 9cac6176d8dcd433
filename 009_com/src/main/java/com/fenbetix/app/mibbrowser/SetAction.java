/*
 * Runs the "set" operation through MibBrowserMain.goAction when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction("set");
   }
}
