/*
 * Forwards its action to UsmUsersPanel.accessEnableUser on the owning panel; the event's source
 * and command are not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditEntryListener implements ActionListener {
   private final UsmUsersPanel owner;

   EditEntryListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessEnableUser(this.owner);
   }
}
