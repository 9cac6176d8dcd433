/*
 * Passes the pointer position of mouse moves and drags to the UI's setTabIcons. With a zero state
 * flag, both events are ignored while the UI's action popup menu is visible.
 */
package com.fenbetix.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class TabIconMouseListener implements MouseMotionListener {
   final ClosableTabbedPaneUI ui;

   TabIconMouseListener(ClosableTabbedPaneUI ui) {
      this.ui = ui;
   }

   public void mouseMoved(MouseEvent e) {
      int flag = MibBrowserUtil.getStateFlag();
      if(flag == 0) {
         if(this.ui.actionPopupMenu.isVisible()) {
            return;
         }

         // mousePressed is set before setTabIcons runs: false for a move here and true for a drag
         // below, so the UI's state matches the current event.
         this.ui.mousePressed = false;
      }

      this.ui.setTabIcons(e.getX(), e.getY());
   }

   public void mouseDragged(MouseEvent e) {
      int flag = MibBrowserUtil.getStateFlag();
      if(flag == 0) {
         if(this.ui.actionPopupMenu.isVisible()) {
            return;
         }

         this.ui.mousePressed = true;
      }

      this.ui.setTabIcons(e.getX(), e.getY());
   }
}
