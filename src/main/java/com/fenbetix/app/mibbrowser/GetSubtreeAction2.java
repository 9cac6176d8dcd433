/*
 * Runs the "getsubtree" operation through MibBrowserMain.goAction when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeAction2 implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction("getsubtree");
   }
}
