package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CiscoSnapshotAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Delegates to MibBrowserMenus.doCiscoDeviceSnapshot; the event itself is ignored.
      MibBrowserMenus.doCiscoDeviceSnapshot();
   }
}
