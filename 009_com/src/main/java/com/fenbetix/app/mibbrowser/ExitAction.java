/*
 * Exits the application through MainFrame.exit when the bound menu item or control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction implements ActionListener {
   public void actionPerformed(ActionEvent e) {
      MainFrame.exit();
   }
}
