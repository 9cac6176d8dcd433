/*
 * Forwards the button action to UsmUsersPanel.accessCloneUser on the owning panel; the event
 * itself is not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryListener implements ActionListener {
   private final UsmUsersPanel owner;

   AddEntryListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessCloneUser(this.owner);
   }
}
