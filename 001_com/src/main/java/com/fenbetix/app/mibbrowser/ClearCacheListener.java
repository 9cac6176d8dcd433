/*
 * Forwards any action event to MibBrowserMenus.loadUsmMibAction and ignores the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearCacheListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    MibBrowserMenus.loadUsmMibAction();
  }

}
