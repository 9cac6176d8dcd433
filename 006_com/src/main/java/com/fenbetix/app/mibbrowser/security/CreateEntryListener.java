/*
 * Forwards its action to UsmUsersPanel.accessCloneUser on the owning panel; the event's source and
 * command are not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateEntryListener implements ActionListener {
   private final UsmUsersPanel owner;

   CreateEntryListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessCloneUser(this.owner);
   }
}
