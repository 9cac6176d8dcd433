/*
 * Forwards open and close events from a menu or popup menu to ListPanel's static onMenuOpened and
 * onMenuClosed hooks for the owning panel.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class MenuVisibilityListener implements MenuListener, PopupMenuListener {
    final ListPanel owner;

    private MenuVisibilityListener(ListPanel owner) {
        this.owner = owner;
    }

    public void menuSelected(MenuEvent e) {
        ListPanel.onMenuOpened(this.owner);
    }

    public void menuDeselected(MenuEvent e) {
        ListPanel.onMenuClosed(this.owner);
    }

    /**
     * Cancellation is reported to ListPanel the same way as closing.
     */
    public void menuCanceled(MenuEvent e) {
        ListPanel.onMenuClosed(this.owner);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        ListPanel.onMenuOpened(this.owner);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        ListPanel.onMenuClosed(this.owner);
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        ListPanel.onMenuClosed(this.owner);
    }

    /**
     * Package-visible way to build the listener; the second argument is unused and only gives this
     * constructor a signature distinct from the private one.
     */
    MenuVisibilityListener(ListPanel owner, PlaceholderClass ignored) {
        this(owner);
    }
}
