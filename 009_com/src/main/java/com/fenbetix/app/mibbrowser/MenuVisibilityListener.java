/*
 * Passes menu and popup-menu events on to a MenuHolder. Becoming selected or visible calls
 * setMenuItems, and every deselect, hide or cancel calls restoreMenuItems.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class MenuVisibilityListener implements MenuListener, PopupMenuListener {

    final MenuHolder menuHolder;


    MenuVisibilityListener(MenuHolder menuHolder) {
        this.menuHolder = menuHolder;
    }



    public void menuSelected(MenuEvent e) {
        menuHolder.setMenuItems();
    }

    public void menuDeselected(MenuEvent e) {
        menuHolder.restoreMenuItems();
    }

    /**
     * Cancel takes the same restore path as deselect, so each open is matched by a restore however
     * the menu closes.
     */
    public void menuCanceled(MenuEvent e) {
        menuHolder.restoreMenuItems();
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        menuHolder.setMenuItems();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        menuHolder.restoreMenuItems();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        menuHolder.restoreMenuItems();
    }


}
