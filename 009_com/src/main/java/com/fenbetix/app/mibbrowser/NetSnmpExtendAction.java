package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NetSnmpExtendAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Delegates to MibBrowserMenus.manageNetSnmpExtend; the event itself is ignored.
      MibBrowserMenus.manageNetSnmpExtend();
   }
}
