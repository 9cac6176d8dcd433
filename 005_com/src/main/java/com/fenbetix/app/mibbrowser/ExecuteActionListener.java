/*
 * Opens the bookmark OID dialog through the menu class each time the action fires, without reading
 * the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener implements ActionListener {
ExecuteActionListener() {
   }

   public void actionPerformed( ActionEvent e ) {
      MibBrowserMenus.runShowBookmarkOidDialog();
   }
}
