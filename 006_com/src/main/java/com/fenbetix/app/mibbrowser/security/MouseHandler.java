/*
 * Forwards every mouse press and every mouse release to UsmUsersPanel.accessShowPopup together
 * with the event, so that method sees both phases of a click.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter {
   private final UsmUsersPanel dialog;

   MouseHandler(UsmUsersPanel dialog) {
      this.dialog = dialog;
   }

   public void mousePressed(MouseEvent event) {
      UsmUsersPanel.accessShowPopup(this.dialog, event);
   }

   public void mouseReleased(MouseEvent event) {
      UsmUsersPanel.accessShowPopup(this.dialog, event);
   }
}
