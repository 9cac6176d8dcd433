/*
 * Opens the bookmark OID dialog through MibBrowserMenus on any action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultActionListener implements ActionListener {

 public void actionPerformed(ActionEvent e) {
   MibBrowserMenus.showBookmarkOidDialogAction();
 }

}
