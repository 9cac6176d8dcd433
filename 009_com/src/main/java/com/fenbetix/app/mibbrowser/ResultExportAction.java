/*
 * Opens a DataFileOpener on the shared result model each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResultExportAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      new DataFileOpener(MibBrowserMain._resultModel);
   }
}
