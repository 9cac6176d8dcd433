/*
 * Connects both menu-bar menus and popup menus to one owner. Showing either kind makes the owner
 * set its menu items, and hiding or cancelling either kind makes it restore them, so set and
 * restore calls come in pairs as Swing opens and closes the menu.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class MenuStateListener implements MenuListener, PopupMenuListener {
   final MenuBarOwner owner;

   MenuStateListener(MenuBarOwner owner) {
      this.owner = owner;
   }

   public void menuSelected(MenuEvent e) {
      this.owner.setMenuItems();
   }

   public void menuDeselected(MenuEvent e) {
      this.owner.restoreMenuItems();
   }

   /**
    * Cancel and deselect both restore, so the owner's items come back whichever way the menu
    * closes.
    */
   public void menuCanceled(MenuEvent e) {
      this.owner.restoreMenuItems();
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      this.owner.setMenuItems();
   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      this.owner.restoreMenuItems();
   }

   public void popupMenuCanceled(PopupMenuEvent e) {
      this.owner.restoreMenuItems();
   }
}
