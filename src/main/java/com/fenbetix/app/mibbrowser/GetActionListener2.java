/*
 * Asks MibBrowserMain to run the operation named "get" whenever the attached control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetActionListener2 implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MibBrowserMain.goAction("get");
   }
}
