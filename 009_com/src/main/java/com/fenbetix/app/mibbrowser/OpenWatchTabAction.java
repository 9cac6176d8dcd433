package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWatchTabAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Delegates to MibBrowserMenus.openWatchTab; the event itself is ignored.
      MibBrowserMenus.openWatchTab();
   }
}
