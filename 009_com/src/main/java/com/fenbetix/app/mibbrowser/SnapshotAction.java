package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Delegates to MibBrowserMenus.doSnapshot; the event itself is ignored.
      MibBrowserMenus.doSnapshot();
   }
}
