/*
 * Forwards its action to UsmUsersPanel.accessReload on the owning panel; the event's source and
 * command are not read.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
   private final UsmUsersPanel owner;

   RefreshListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UsmUsersPanel.accessReload(this.owner);
   }
}
