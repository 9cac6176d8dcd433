/*
 * Turns a close event from the CloseListener callback into a call to endAllSessions on the owning
 * panel.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class CloseSessionsListener implements CloseListener {
   private final UsmUsersPanel owner;

   CloseSessionsListener(UsmUsersPanel owner) {
      this.owner = owner;
   }

   @Override
   public void closeOperation(MouseEvent e) {
      this.owner.endAllSessions();
   }
}
