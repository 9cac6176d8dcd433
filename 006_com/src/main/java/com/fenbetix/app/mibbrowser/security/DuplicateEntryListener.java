/*
 * Forwards its action to UsmUsersPanel.accessDeleteUser on the owning panel; the event's source
 * and command are not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateEntryListener implements ActionListener {
   private final UsmUsersPanel owner;

   DuplicateEntryListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessDeleteUser(this.owner);
   }
}
