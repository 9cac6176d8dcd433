package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenResultViewListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      // Opens a file chooser bound to the shared result model.
      new DataFileChooser(MibBrowserMain._resultModel);
   }
}
