/*
 * Calls UsmUsersPanel.accessChangePassword on the owning panel with argument 0; the sibling
 * listeners pass 1 and -1.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CursorHomeListener implements ActionListener {
   private final UsmUsersPanel owner;

   CursorHomeListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessChangePassword(this.owner, 0);
   }
}
