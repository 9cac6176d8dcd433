/*
 * Asks MibBrowserMain to run the operation named "getbulk" each time the attached control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetBulkActionListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction("getbulk");
   }
}
