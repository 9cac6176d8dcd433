/*
 * Runs the "get" operation through MibBrowserMain.goAction when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetAction2 implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction("get");
   }
}
