package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SwitchPortAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Uses the ViewType.SWITCHPORT constant as the goAction key, not a literal.
      MibBrowserMain.goAction(ViewType.SWITCHPORT);
   }
}
