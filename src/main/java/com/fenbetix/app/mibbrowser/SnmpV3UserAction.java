package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpV3UserAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Delegates to MibBrowserMenus.manageSnmpV3User; the event itself is ignored.
      MibBrowserMenus.manageSnmpV3User();
   }
}
