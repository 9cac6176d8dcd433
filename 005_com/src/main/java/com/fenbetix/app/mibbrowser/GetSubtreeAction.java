/*
 * Listener that runs the "getsubtree" operation through MibBrowserViews.goAction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserViews.goAction("getsubtree");
   }
}
