/*
 * Forwards its action to UsmUsersPanel.accessDisableUser on the owning panel; the event's source
 * and command are not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteEntryListener implements ActionListener {
   private final UsmUsersPanel owner;

   DeleteEntryListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessDisableUser(this.owner);
   }
}
