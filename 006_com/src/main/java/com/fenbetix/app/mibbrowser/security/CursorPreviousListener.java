/*
 * Calls UsmUsersPanel.accessChangePassword on the owning panel with argument -1; the sibling
 * listeners pass 0 and 1.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CursorPreviousListener implements ActionListener {
   private final UsmUsersPanel owner;

   CursorPreviousListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessChangePassword(this.owner, -1);
   }
}
