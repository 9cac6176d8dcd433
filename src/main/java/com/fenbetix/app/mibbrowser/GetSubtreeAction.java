/*
 * Passes the operation name "getsubtree" to MibBrowserMain.goAction each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeAction implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    MibBrowserMain.goAction("getsubtree");
  }
}
