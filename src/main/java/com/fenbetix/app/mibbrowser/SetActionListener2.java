/*
 * Action listener that starts the set operation through MibBrowserMain.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetActionListener2 implements ActionListener {
   public void actionPerformed(ActionEvent evt) {
      MibBrowserMain.goAction("set");
   }
}
