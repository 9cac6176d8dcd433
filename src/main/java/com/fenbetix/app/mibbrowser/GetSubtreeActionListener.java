/*
 * Asks MibBrowserMain to run the operation named "getsubtree" each time its control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetSubtreeActionListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction("getsubtree");
   }
}
