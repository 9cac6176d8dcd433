package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortViewAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Uses the ViewType.PORTVIEW constant as the goAction key, not a literal.
      MibBrowserMain.goAction(ViewType.PORTVIEW);
   }
}
