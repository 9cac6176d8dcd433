/*
 * Passes the operation name "get" to MibBrowserMain.goAction each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetAction implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    MibBrowserMain.goAction("get");
  }
}
